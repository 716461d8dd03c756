/*
 * Shows one activity's detail screen: a header describing the activity above a two-column grid of
 * its posts, plus a menu item and dialog for creating a post. The flow starts in onCreate with
 * loadActivity; ActivityDetailCallback fills the header, sets the menu state and activityType,
 * then requests the first page of posts, which ActivityPostsCallback adds to rowAdapter. Later
 * pages come from onLoadMore, which passes the adapter's stored timestamp as the next seq. Any
 * load error swaps the list for a reload view, and RetryClickListener starts the whole chain
 * again. The callbacks write the package-visible fields here directly, so the fields are shared
 * state between this class and them.
 */
package com.zenvivel.fly.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.adapter.ItemHolder;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.ActivityResponse;
import com.zenvivel.fly.api.ActivityResponse.ActivityIdRequest;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.PostListResponse;
import com.zenvivel.fly.api.PostListResponse.IdSeqRequest;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.ui.post.BasePostFragment;
import com.zenvivel.fly.ui.post.PostMultiFragment;
import com.zenvivel.fly.utils.CommonUtils;

@ContentView(R.layout.activity_view)
public class ActivityDetailActivity extends BaseActivity implements BounceListView.LoadMoreListener {

	/**
	 * Read from the "activity_id" extra, with -1 when it is missing; -1 also blocks the
	 * create-post dialog.
	 */
	int activityId;

	BounceListFragment listFragment;
	/**
	 * Holds every loaded post, two per list row; its timestamp is the seq sent for the next page.
	 */
	ActivityDetailRowAdapter rowAdapter;

	Menu optionsMenu;
	/**
	 * Set from the activity info's tag in bindHeader; the create dialog needs it to be non-empty,
	 * and it is passed on to post creation.
	 */
	String activityUrl;
	/** Set by ActivityDetailCallback: the create item shows only for an open (status 0) activity. */
	boolean activityOpen;
	/**
	 * Menu item id shared by onCreateOptionsMenu, onOptionsItemSelected and
	 * ActivityDetailCallback, which finds the item by it.
	 */
	static final int ITEM_CREATE = 0x7f0b0018;
	private String activityTitle;
	/**
	 * Rule type from the activity info; it selects which statistic each post cell shows. It is set
	 * before the posts request goes out, so the cells bound later read the right value.
	 */
	int activityType;

    ActivityDetailHeaderHolder headerHolder;

	/**
	 * These static wrappers let the separate callback and listener classes reach the private
	 * loaders.
	 */
	static void requestPosts(ActivityDetailActivity activity, int id, long timestamp) {
		activity.loadPosts(id, timestamp);
	}

	static void requestActivity(ActivityDetailActivity activity, int id) {
		activity.loadActivity(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_bg));
		getActionBar().setTitle(getString(R.string.sub_activity));

		listFragment = (BounceListFragment) findFragment("listview");
		// No dividers and a transparent selector, so the grid rows carry no list styling.
		listFragment.getListView().setDivider(null);
		listFragment.getListView().setSelector(new ColorDrawable(0));

		headerHolder = new ActivityDetailHeaderHolder(this);
		// The header is passed as not selectable and is added before setListAdapter, because older
		// ListView versions reject headers added after the adapter.
		listFragment.getListView().addHeaderView(headerHolder.getHeaderView(), null, false);

		rowAdapter = new ActivityDetailRowAdapter(this);
		listFragment.setOnEmptyListener(new ActivityDetailEmptyView(this));
		listFragment.setListAdapter(rowAdapter);
		// The list stays hidden until ActivityPostsCallback shows it after the first page arrives.
		listFragment.setListShown(false);

        Intent intent = getIntent();
        if (intent != null) {
            int activityId = intent.getIntExtra("activity_id", -1);
            this.activityId = activityId;

            // Without a valid id nothing is requested, so the list stays hidden.
            if (activityId != -1) {
                loadActivity(activityId);
            }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, ITEM_CREATE, 1, getString(R.string.btn_menu_post_create));
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The menu can be built before the detail arrives, when activityOpen is still false;
		// ActivityDetailCallback then shows the item itself through optionsMenu.
		item.setVisible(activityOpen);
		// Kept so ActivityDetailCallback can change the item's visibility after the menu exists.
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_CREATE:
			// Both the id and the URL must be known, so the dialog opens only after the detail has
			// been bound.
			if (activityId != -1 && !TextUtils.isEmpty(activityUrl)) {
				new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_post_msg, activityTitle))
						.setNegativeButton(getString(R.string.dialog_post_cancel), null).setPositiveButton(getString(R.string.dialog_post_create), new CreatePostClickListener(this)).show();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests the activity detail; on success the callback goes on to request the posts, so this
	 * call reloads the whole screen.
	 */
	private void loadActivity(int id) {
		ActivityDetailCallback callback = new ActivityDetailCallback(this, this, id);
		ActivityIdRequest request = new ActivityIdRequest();
		request.setId(id);
		callback.sendRequest("activity/view", request, ActivityResponse.class);
	}

	/**
	 * The timestamp becomes the request's seq: 0 asks for a first page, and any other value
	 * continues from the last page received.
	 */
	private void loadPosts(int id, long timestamp) {
		ActivityPostsCallback callback = new ActivityPostsCallback(this, this, timestamp);
		IdSeqRequest request = new IdSeqRequest();
		request.setId(id);
		request.setSeq(timestamp);
		callback.sendRequest("activity/posts", request, PostListResponse.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true when a post fragment takes the back key, so the event is consumed and the
		// screen does not close.
		boolean handled = true;
		// Either fragment is null when it is not shown, and then its branch is skipped.
		BasePostFragment fragment = (BasePostFragment) findFragment("post_create");
		PostMultiFragment multi = (PostMultiFragment) findFragment("post_create_multi");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (fragment != null) {
				// The flag passed is whether the fragment's input text is non-empty.
				fragment.confirmExit(!TextUtils.isEmpty(fragment.getInputText()));
				break;
			}
			if (multi != null) {
				multi.confirmExitIfEdited();
				break;
			}
			// Without an open post fragment the back key falls through to the default handling
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	class ActivityDetailRowAdapter extends BaseHelper<SpreadFeedItem> {

		public ActivityDetailRowAdapter(Context context) {
			super(context);
		}

		// Each row shows two items
		@Override
		public int getCount() {
			int count = items.size();
			// A row with an odd item left over still needs its own row; for example, 5 items give
			// 5 / 2 + 1 = 3 rows.
			if (count % 2 != 0) {
				return count / 2 + 1;
			}
			return count / 2;
		}

		/**
		 * Returns the number of posts, whereas getCount returns the number of rows.
		 */
		public int getItemTotal() {
			return items.size();
		}

		@Override
		protected ItemHolder<SpreadFeedItem> createHolder() {
			return new ActivityDetailCellHolder(context, this);
		}

	}

	/**
	 * Builds one row with two square cells. The leftCell and rightCell fields point into the view
	 * made by this holder's createView, and bindView fills them.
	 */
	class ActivityDetailCellHolder implements ItemHolder<SpreadFeedItem> {

		Context context;
		int cellWidth;
		ActivityDetailRowAdapter adapter;

		View leftCell;
		View rightCell;

		ActivityDetailCellHolder(Context context, ActivityDetailRowAdapter adapter) {
			this.context = context;
			this.adapter = adapter;

			int padding = UiUtils.dpToPx(15, context);
			// The cell width is the screen width minus three paddings (both edges and the gap),
			// halved; for example, a 1080px screen with 45px padding gives (1080 - 135) / 2 = 472.
			cellWidth = (getResources().getDisplayMetrics().widthPixels - padding * 2 - padding) / 2;
		}

		@Override
		public View createView(int type) {
			LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_media_cell, null, false);

			int padding = UiUtils.dpToPx(15, context);
			root.setPadding(padding, padding, padding, padding);

			leftCell = root.findViewById(R.id.list_item_cell_l);
			rightCell = root.findViewById(R.id.list_item_cell_r);

			return root;
		}

		@Override
		public void bindView(SpreadFeedItem data, int position, int type) {
			// The data argument is not used; the row position is mapped to item positions 2p and
			// 2p + 1 instead.
			int itemCount = adapter.getItemTotal();
			int rightPosition = position * 2 + 1;

			SpreadFeedItem leftItem = adapter.getItem(position * 2);
			SpreadFeedItem rightItem = null;
			// For the last row of an odd count, 2p + 1 equals the total, so the right cell gets no
			// item.
			if (rightPosition < itemCount) {
				rightItem = adapter.getItem(rightPosition);
			}

			bindCell(leftCell, leftItem, cellWidth);
			if (rightItem != null) {
				rightCell.setVisibility(View.VISIBLE);
				bindCell(rightCell, rightItem, cellWidth);
			} else {
				// INVISIBLE keeps the empty cell's space, so the left cell keeps its column width.
				rightCell.setVisibility(View.INVISIBLE);
			}
		}

		void bindCell(View cellView, SpreadFeedItem item, int width) {
			// Sets a fixed square size with weight 0 so the layout does not stretch the cell past
			// the computed width.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cellView.getLayoutParams();
			if (params != null) {
				params.width = width;
				params.height = width;
				params.weight = 0;
			}

			cellView.findViewById(R.id.cell_share_commission).setVisibility(View.INVISIBLE);

			View overlay = cellView.findViewById(R.id.over_lay);
			overlay.setVisibility(View.INVISIBLE);

			View indicator = cellView.findViewById(R.id.over_lay_indicator);
			indicator.setVisibility(View.GONE);
			overlay.setVisibility(View.VISIBLE);
			bindCellText(overlay, item, width);

			// A new listener is made on each bind, so a reused cell opens the item it currently
			// shows.
			cellView.setOnClickListener(new PostCellClickListener(this, item));
		}

		void bindCellText(View overlay, SpreadFeedItem item, int width) {
            TextView daysText = (TextView) overlay.findViewById(R.id.cell_events_days);
            TextView countText = (TextView) overlay.findViewById(R.id.cell_count);
            ImageView imageView = (ImageView) overlay.findViewById(R.id.cell_image);

			String statLabel = "";
			int daysLeft = item.getDaysLeft();
			// A daysLeft of 0 shows the ending text instead of a count.
			if (daysLeft == 0) {
                daysText.setText(getString(R.string.com_gt_ending));
			} else {
                daysText.setText(getResources().getString(R.string.com_days_remaining, String.valueOf(daysLeft)));
			}
			
            TextView statLabelView = (TextView) overlay.findViewById(R.id.cell_sector_d);
			int count = 0;
			// activityType picks both label and number; for example, type 1 shows infects plus
			// non-infects. Any other type leaves an empty label and a count of 0.
			switch (activityType) {
			case 1:
				statLabel = getString(R.string.tag_scene_total);
				count = item.getStat().getCountInfects() + item.getStat().getCountNonInfects();
				break;
			case 2:
				statLabel = getString(R.string.tag_scene_like);
				count = item.getStat().getCountInfects();
				break;
			case 3:
				statLabel = getString(R.string.tag_scene_retweet);
				count = item.getStat().getCountShared();
				break;
			case 4:
				statLabel = getString(R.string.tag_scene_comment);
				count = item.getStat().getCountComments();
				break;
			case 5:
				statLabel = getString(R.string.tag_scene_booth);
				count = item.getStat().getCountSaved();
				break;
			default:
				break;
			}

			statLabelView.setText(statLabel);
			countText.setText(String.valueOf(count));
			loadImage(imageView, width, item.getAttachment());
		}

		void loadImage(ImageView imageView, int width, String url) {
			ImageLoader.Builder builder = new ImageLoader.Builder(getImageLoader());
			builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is requested at width by width, matching the square cell, and is
			// center-cropped into it.
			builder.setSquareSize(width);
			builder.setUrl(CommonUtils.buildImageUrl(url, width, width));
			builder.into(imageView);
		}
	}

	/**
	 * Inflated once in onCreate and filled by bindHeader each time the detail arrives; it also
	 * stores the activity's URL and title in the outer fields.
	 */
	class ActivityDetailHeaderHolder {

		View headerView;

		ActivityDetailHeaderHolder(Context context) {
			headerView = LayoutInflater.from(context).inflate(R.layout.header_activity_detail, null, false);
		}

		View getHeaderView() {
			return headerView;
		}

		void bindHeader(Models.ActivityInfo info) {

			activityUrl = info.getTag();
			activityTitle = info.getName();

			ImageView imageView = (ImageView) headerView.findViewById(R.id.activity_detail_avatar);
			// The avatar is a 75dp square whose image URL is built at that size.
			int avatarWidth = UiUtils.dpToPx(75, ActivityDetailActivity.this);
			new ImageLoader.Builder(getImageLoader()).setUrl(CommonUtils.buildImageUrl(info.getTag(), avatarWidth, avatarWidth)).setSquareSize(avatarWidth).setCornerRadius(-1).into(imageView);

			TextView titleView = (TextView) headerView.findViewById(R.id.activity_detail_title);
			titleView.setText(info.getName());

			TextView timeView = (TextView) headerView.findViewById(R.id.activity_detail_time);
            timeView.setText(getString(R.string.tag_time_period, info.getStartDate(), info.getEndDate()));

			TextView countView = (TextView) headerView.findViewById(R.id.activity_detail_total);
			countView.setText(getString(R.string.tag_count_total, String.valueOf(info.getCountPosts())));

			bindSection(headerView.findViewById(R.id.activity_detail_rule_intro_section), info.getDescVideoImg(), info.getDescVideo(), info.getDescImg(), info.getDesc());

			TextView rule = (TextView) headerView.findViewById(R.id.activity_detail_rule);
			rule.setText(getString(R.string.tag_rule, info.getRule()));

			View prizeContainer = headerView.findViewById(R.id.activity_detail_prize_section);
			bindSection(prizeContainer, info.getPrizeVideoImg(), info.getPrizeVideo(), info.getPrizeImg(), info.getPrize());

			// The arrow icon is looked up inside the toggle view, and ToggleClickListener swaps
			// it.
			bindToggle(headerView.findViewById(R.id.activity_detail_prize_toggle), prizeContainer, (ImageView) headerView.findViewById(R.id.activity_detail_prize_toggle).findViewById(R.id.activity_detail_prize_arrow));

			// Only status 4 shows the prize result section with its toggle and divider; for other
			// statuses those views keep their layout visibility.
			if (info.getStatus() == 4) {
				View resultContainer = headerView.findViewById(R.id.activity_detail_prize_result_section);
				bindSection(resultContainer, info.getPrizeResultVideoImg(), info.getPrizeResultVideo(), info.getPrizeResultImg(), info.getPrizeResult());
				resultContainer.setVisibility(View.VISIBLE);

				View toggle = headerView.findViewById(R.id.activity_detail_prize_result_toggle);
				View divider = headerView.findViewById(R.id.activity_detail_prize_result_section_divider);
				bindToggle(toggle, resultContainer, (ImageView) headerView.findViewById(R.id.activity_detail_prize_result_toggle).findViewById(R.id.activity_detail_prize_result_arrow));
				toggle.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Fills one header section; each part (video image, image, text) is made visible only when
		 * its string is non-empty, and nothing is hidden here.
		 */
		private void bindSection(View container, String videoImg, String videoUrl, String img, String text) {
			View videoImgContainer = container.findViewById(R.id.activity_rule_img_container);
			ImageView videoImgView = (ImageView) container.findViewById(R.id.activity_detail_rule_video_image);
			ImageView ruleImgView = (ImageView) container.findViewById(R.id.activity_detail_rule_image);
			TextView contentView = (TextView) container.findViewById(R.id.activity_detail_rule_content);

			if (!TextUtils.isEmpty(videoImg)) {
				// Images span the screen width minus 30dp; for example, 1080px minus 90px gives
				// 990px.
				int imgWidth = getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(30, ActivityDetailActivity.this);
				int[] imageSize = CommonUtils.parseImageSize(videoImg);

				// When parseImageSize returns null, the height stays 0 and the view's layout
				// params are left as they are.
				int imgHeight = 0;
				if (imageSize != null) {
					imgHeight = CommonUtils.scaleHeight(imageSize[0], imageSize[1], imgWidth);
					ViewGroup.LayoutParams params = videoImgView.getLayoutParams();
					if (params != null) {
						params.width = imgWidth;
						params.height = imgHeight;
					}
				}

				ImageLoader.Builder builder = new ImageLoader.Builder(getImageLoader());
				builder.setSquareSize(getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(30, ActivityDetailActivity.this));
				builder.setUrl(CommonUtils.buildImageUrl(videoImg, imgWidth, imgHeight));
				builder.into(videoImgView);

				// The video image is clickable only when a video URL exists.
				if (!TextUtils.isEmpty(videoUrl)) {
					videoImgView.setOnClickListener(new VideoClickListener(this, videoUrl));
				}

				videoImgContainer.setVisibility(View.VISIBLE);
				videoImgView.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(img)) {
				int imgWidth = getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(30, ActivityDetailActivity.this);
				int[] imageSize = CommonUtils.parseImageSize(img);

				int imgHeight = 0;
				if (imageSize != null) {
					imgHeight = CommonUtils.scaleHeight(imageSize[0], imageSize[1], imgWidth);
					ViewGroup.LayoutParams params = ruleImgView.getLayoutParams();
					if (params != null) {
						params.width = imgWidth;
						params.height = imgHeight;
					}
				}

				ImageLoader.Builder builder = new ImageLoader.Builder(getImageLoader()).setSquareSize(imgWidth).setUrl(CommonUtils.buildImageUrl(img, imgWidth, imgHeight));
				builder.into(ruleImgView);

				ruleImgView.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(text)) {
				// The text is parsed as HTML, and LinkMovementMethod makes its links clickable.
				contentView.setText(Html.fromHtml(text));
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
				contentView.setVisibility(View.VISIBLE);
			}
		}

		private void bindToggle(View toggle, final View container, final ImageView indicator) {
			toggle.setOnClickListener(new ToggleClickListener(this, container, indicator));
		}
	}

	/**
	 * Called by both callbacks on error: it hides the list and shows a reload view whose click
	 * starts loading again.
	 */
	final void showReloadView() {
		hideFragment("listview");
		View reloadView = findViewById(R.id.activity_reload);
		reloadView.setVisibility(View.VISIBLE);
		reloadView.setOnClickListener(new RetryClickListener(this, reloadView));
	}

	@Override
	public void onLoadMore() {
		// Continues from the seq saved by ActivityPostsCallback on the last page.
		loadPosts(activityId, rowAdapter.getTimestamp());
	}
}
