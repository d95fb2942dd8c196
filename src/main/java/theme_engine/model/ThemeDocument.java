/*
 * Root node type of the theme tree, adding nothing to ThemeNode.
 */
package theme_engine.model;

public class ThemeDocument extends ThemeNode{
	public ThemeDocument(){
		
	}
}
