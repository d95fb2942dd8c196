/*
 * Lays out theme results in a RecyclerView as rows of up to three cells. Position 0 is a header
 * row, position 1 is an optional ad row, and a load-more footer comes last. Cell and margin sizes
 * are computed once from the screen width in the constructor and applied to each row when its
 * holder is created. Binding maps positions back to ResultGroup indices by subtracting the ad row,
 * which is re-read from AdManager on every call.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.view.ResultAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple Adapter class
 *
 */
public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** Items to show */
	private List<ResultGroup> items;

	/** Holders */
	private List<ItemHolder> itemHolders;
	/**
	 * The most recently created footer holder; the load-more methods act on it and do nothing
	 * until one exists.
	 */
	private LoadMoreHolder loadMoreHolder;

	/** Display list item width and height */
	private int itemWidthPx;
	/**
	 * Full cell height: a 3:4 image plus the download strip below it.
	 */
	private int itemHeight;

	/** Context related properties */
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Highest adapter position bound to an item row so far; it never decreases.
	 */
	private int maxBoundPosition = 0;

	private static final int VIEW_TYPE_FOOTER = 1;
	private static final int VIEW_TYPE_ITEM = 2;
	private static final int VIEW_TYPE_HEADER = 3;
	private static final int VIEW_TYPE_AD = 4;

	private int leftMargin;
	private int rightMargin;
	private int middleMargin;
	private int smallMargin;
	private int bottomMargin;
	private int topMargin;

	private int itemWidth;
	private int imageHeight;

	public ResultAdapter(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		itemHolders = new ArrayList<>();

		computeSizes();
	}

	/**
	 * On a 1080 px wide screen the cell is (int)(1080*0.30556)=330 px wide with a
	 * (int)(330*4/3)=440 px image. The outer margin is 27 px and the inner margins are 8 px, so a
	 * row takes 3*330+27+8+8+8+8+27=1076 px.
	 */
	private void computeSizes() {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		itemWidthPx = (int) (metrics.widthPixels * 0.30556F);
		int downloadLayoutHeightPx = context.getResources().getDimensionPixelSize(
			R.dimen.theme_download_layout_height);
		itemHeight = (int) (itemWidthPx * 4F / 3) + downloadLayoutHeightPx;

		leftMargin = (int) (metrics.widthPixels * 0.025F);
		rightMargin = (int) (metrics.widthPixels * 0.00833F);
		middleMargin = (int) (metrics.widthPixels * 0.00833F);

		// Vertical gaps scale with density instead of width: at density 3.0 they are 3 px between
		// rows and 24 px above the header row.
		float density = metrics.density;
		smallMargin = (int) (1 * density);
		bottomMargin = (int) (1 * density);
		topMargin = (int) (8 * density);

		itemWidth = itemWidthPx;
		imageHeight = (int) (itemWidthPx * 4F / 3);
	}

	public enum Position {
		Left, Mid, Right
	}

	/**
	 * Gives one cell a fixed container size and sizes its image child to the 3:4 area. Right
	 * mirrors Left, so both outer edges get leftMargin and the inner edges get the narrower
	 * margin.
	 */
	private void applyItemLayout(View parentView, Position position, int viewType) {

		LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(itemWidthPx,
			itemHeight);

		int left;
		int right;
		int top = smallMargin;

		// Only the header row gets the larger top gap.
		if (viewType == VIEW_TYPE_HEADER) {
			top = topMargin;
		}

		View imageView = null;

		switch (position) {
			case Left:
				left = leftMargin;
				right = rightMargin;
				imageView = parentView.findViewById(R.id.theme_result_item_left_view);
				break;
			case Mid:
				left = middleMargin;
				right = middleMargin;
				imageView = parentView.findViewById(R.id.theme_result_item_middle_view);
				break;
			case Right:
				left = rightMargin;
				right = leftMargin;
				imageView = parentView.findViewById(R.id.theme_result_item_right_view);
				break;
			default:
				return;
		}

		ViewGroup.LayoutParams lpImage = imageView.getLayoutParams();
		lpImage.width = itemWidth;
		lpImage.height = imageHeight;

		lpContainer.setMargins(left, top, right, bottomMargin);
		parentView.setLayoutParams(lpContainer);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View v;
		RecyclerView.ViewHolder result = null;
		switch (viewType) {
			case VIEW_TYPE_FOOTER:
				v =
					inflater.inflate(R.layout.theme_result_load_more_view, viewGroup,
							false);
				result = loadMoreHolder = new LoadMoreHolder(v);
				break;
			case VIEW_TYPE_AD:
				if (AdManager.INSTANCE.getLoadedAd() != null) {
					ResultAdView adView =
							(ResultAdView)inflater.inflate(R.layout.result_ad_layout,viewGroup, false);
					// The ad view is bound in AdViewHolder's constructor, so onBindViewHolder
					// leaves this row alone.
					result = new AdViewHolder(adView);
				}
				break;
			case VIEW_TYPE_ITEM:
			case VIEW_TYPE_HEADER:
				v = inflater.inflate(R.layout.theme_result_item_view, viewGroup, false);
				ItemHolder itemHolder = new ItemHolder(v);

				// Sizes are set once per holder rather than on each bind. Header and item are
				// separate view types, so a recycled holder keeps the right top margin.
				applyItemLayout(itemHolder.leftView, Position.Left, viewType);
				applyItemLayout(itemHolder.middleView, Position.Mid, viewType);
				applyItemLayout(itemHolder.rightView, Position.Right, viewType);

				itemHolders.add(itemHolder);
				result = itemHolder;
				break;
			default:
				break;
		}
		return result;
	}

	private void resetHolder(final ItemHolder viewHolder) {

		viewHolder.leftImage.setImageBitmap(null);
		viewHolder.middleImage.setImageBitmap(null);
		viewHolder.rightImage.setImageBitmap(null);

		viewHolder.leftImage.setTag(null);
		viewHolder.middleImage.setTag(null);
		viewHolder.rightImage.setTag(null);

		viewHolder.leftText.setText(null);
		viewHolder.middleText.setText(null);
		viewHolder.rightText.setText(null);

		viewHolder.leftImage.setImageResource(R.color.theme_result_item_default_background);
		viewHolder.middleImage.setImageResource(R.color.theme_result_item_default_background);
		viewHolder.rightImage.setImageResource(R.color.theme_result_item_default_background);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

		// Only item rows are bound here; the footer is driven through the load-more methods.
		if (vh instanceof ItemHolder) {

			if (position > maxBoundPosition) {
				maxBoundPosition = position;
			}
			// Header position 0 maps to group 0, and other positions subtract the ad row. With an
			// ad, position 2 shows group 1; without one, position 1 does.
			ResultGroup group = items.get(position > 0 ? position - adRows() : 0);
			ResultItem left = group.left;
			ResultItem middle = group.middle;
			ResultItem right = group.right;
			ItemHolder viewHolder = (ItemHolder) vh;

			viewHolder.setPosition(position);
			viewHolder.group = group;

			// Bitmaps, tags and labels are cleared first so a recycled holder never shows the
			// previous group's images or titles while the new ones load.
			resetHolder(viewHolder);

			// Every group needs a left item, since it is used without a null check; middle and
			// right may be null.
			viewHolder.leftImage.setTag(left);

			String leftUrl = left.getImageUrl();
			if (!TextUtils.isEmpty(leftUrl)) {
				((AppIconImageView)viewHolder.leftImage).loadImage(leftUrl, 0, false);
			}

			viewHolder.leftText.setText(left.getText(left.getTextResId()));

			if (middle != null) {
				viewHolder.middleImage.setVisibility(View.VISIBLE);
				String midUrl = middle.getImageUrl();
				if (!TextUtils.isEmpty(midUrl)) {
					((AppIconImageView)viewHolder.middleImage).loadImage(midUrl, 0, false);
				}

				viewHolder.middleImage.setTag(middle);
				viewHolder.middleText.setText(middle.getText(middle.getTextResId()));
			} else {
				// The missing cell's image is hidden, and its label stays blank from resetHolder.
				viewHolder.middleImage.setVisibility(View.INVISIBLE);
			}

			if (right != null) {
				viewHolder.rightImage.setVisibility(View.VISIBLE);
				String rightUrl = right.getImageUrl();
				if (!TextUtils.isEmpty(rightUrl)) {
					((AppIconImageView)viewHolder.rightImage).loadImage(rightUrl, 0, false);
				}

				viewHolder.rightImage.setTag(right);

				viewHolder.rightText.setText(right.getText(right.getTextResId()));
			} else {
				viewHolder.rightImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {

		// A null or empty list gives no rows at all. Otherwise there is one row per group, plus
		// the ad row, plus the footer: 3 groups with an ad give 5 rows.
		return (null == items || items.isEmpty()) ? 0 : items.size() + adRows() + 1;
	}

	/** The ad row is there while the ad manager holds a native ad. */
	private int adRows() {

		return AdManager.INSTANCE.getLoadedAd() != null ? 1 : 0;
	}

	/**
	 * Position 0 is the header, which shows the first group, position 1 is the ad when one is
	 * available, and the last position is the footer; the other groups follow the ad in order.
	 */
	@Override
	public int getItemViewType(int position) {

		int result = VIEW_TYPE_ITEM;
		if (position == 0) {
			result = VIEW_TYPE_HEADER;
		} else if (position == 1 && adRows() == 1) {
			result = VIEW_TYPE_AD;
		} else if (position == getItemCount() - 1) {
			result = VIEW_TYPE_FOOTER;
		}

		return result;
	}

	public void setItems(List<ResultGroup> items) {

		// Only swaps the reference; the caller must notify the adapter for the rows to change.
		this.items = items;
	}

	public void hideLoadMore() {
		if (loadMoreHolder != null)
			loadMoreHolder.hide();
	}

	public void showLoadMore() {
		if (loadMoreHolder != null)
			loadMoreHolder.show();
	}

	public void resetLoadMore() {

		if (loadMoreHolder != null)
			loadMoreHolder.reset();
	}

	public int getVisibleCount() {
		// Counts adapter positions from 0 through the highest bound item row, so the ad row is
		// included once a row after it has been bound.
		return maxBoundPosition + 1;
	}

	/**
	 * Holds one row's results; the adapter binds only left, middle and right.
	 */
	public static class ResultGroup {

		ResultItem single;
		ResultItem left;
		ResultItem middle;
		ResultItem right;
		/**
		 * Starts as an empty list, so getItems returns null only when the list constructor was
		 * given null.
		 */
		List<ResultItem> items = new ArrayList<>();

		public ResultGroup(ResultItem item) {

			this.single = item;
		}

		public ResultGroup(ResultItem left, ResultItem middle, ResultItem right) {

			this.left = left;
			this.middle = middle;
			this.right = right;
		}

		public ResultGroup(List<ResultItem> arr) {

			items = arr;
		}

		public ResultItem getSingle() {

			return single;
		}

		public ResultItem getLeft() {

			return left;
		}

		public void setLeft(ResultItem left) {

			this.left = left;
		}

		public ResultItem getRight() {

			return right;
		}

		public void setRight(ResultItem right) {

			this.right = right;
		}

		public ResultItem getMiddle() {

			return middle;
		}

		public void setMiddle(ResultItem middle) {

			this.middle = middle;
		}

		public List<ResultItem> getItems() {

			return items;
		}
	}
}
