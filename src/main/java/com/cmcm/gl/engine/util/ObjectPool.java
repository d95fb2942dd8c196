/*
 * Generic free list: acquire reuses the most recently released object, or calls create when none
 * is idle, and release stores an object for reuse.
 */
package com.cmcm.gl.engine.util;

import java.util.ArrayList;

public abstract class ObjectPool<T>
{
    private ArrayList<T> items;

    public ObjectPool()
    {
        items = new ArrayList<T>();
    }

    public abstract T create();

    public boolean release(T element)
    {
        if (element == null)
        {
            throw new Error("elementPool release error");
        }
        items.add(element);
        return true;
    }

    public T acquire()
    {
        if (items.isEmpty())
        {
            return create();
        }
        else
        {
            // Taking from the end returns the last released object first and avoids shifting the
            // list.
            return items.remove(size() - 1);
        }
    }

    public int size()
    {
        return items.size();
    }
}
