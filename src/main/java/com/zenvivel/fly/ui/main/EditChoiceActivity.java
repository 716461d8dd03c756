/*
 * Shows a bouncing list of articles under a header for one featured user, loaded page by page from
 * "article/list". onCreate builds the header, adapter and list, hides the list, requests seq 0 and
 * registers on the event bus. ArticleListCallback then fills the adapter and header and shows the
 * list. Reaching the end calls onLoadMore, which requests again with the timestamp the adapter
 * stored from the last reply, and tapping a row opens ShareWebviewActivity with that article.
 * Follow changes arrive as bus events or header taps and update the header's follow button, and a
 * tap also sends a "friend/follow" request.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.bus.BusProvider;
import com.android.lib.bus.Subscribe;
import com.android.lib.image.ImageLoader;
import com.android.lib.app.ContentView;
import com.android.lib.adapter.ItemHolder;
import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.api.ArticleResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.ui.usercenter.FollowChangedEvent;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.widget.NickName;
import com.zenvivel.fly.widget.Portrait;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ContentView(R.layout.activity_edit_choice)
public class EditChoiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BounceListView.LoadMoreListener {

	BounceListFragment listFragment;

	/**
	 * Holds the rows plus the timestamp and page values set by ArticleListCallback; onLoadMore
	 * reads the timestamp back as the next seq.
	 */
	ChoiceAdapter adapter;

	/**
	 * Shared with FollowCallback, FollowHeaderClickListener and the bus handler; its user stays
	 * null until the first list reply binds it.
	 */
	HeaderHolder headerHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.app.ActionBar bar = getActionBar();
		bar.setDisplayUseLogoEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		bar.setTitle(getString(R.string.edit_choice_title));

		listFragment = (BounceListFragment) findFragment("listview");

		headerHolder = new HeaderHolder(this);
		// The header is added before the adapter is set, because older ListView versions accept
		// header views only before setAdapter. Passing false makes the header not selectable.
		listFragment.getListView().addHeaderView(headerHolder.view, null, false);
		listFragment.getListView().setOnItemClickListener(this);

		adapter = new ChoiceAdapter(this);
		listFragment.setListAdapter(adapter);

		// The list stays hidden until the first reply's callback calls setListShown(true).
		listFragment.setListShown(false);

		// A seq of 0 asks for the first page and makes the callback clear the adapter.
		loadArticles(0L);

		// Registered here and unregistered in onDestroy, so the bus keeps no reference once the
		// activity is destroyed.
		BusProvider.getDefaultBus().register(this);
	}

	@Override
	protected void onDestroy() {
		BusProvider.getDefaultBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * 加载文章列表
	 * 
	 * @param seq
	 *            0:首次加载
	 */
	private void loadArticles(long seq) {
		// Each request gets its own callback carrying its seq, so that reply knows whether to
		// clear the list or append to it.
		ArticleListCallback callback = new ArticleListCallback(this,
				listFragment, seq);
		ArticleResponse.SeqRequest request = new ArticleResponse.SeqRequest();
		request.setSeq(seq);
		callback.sendRequest("article/list", request, ArticleResponse.class);
	}

	@Override
	public void onLoadMore() {
		// The timestamp is the seq value from the previous reply, so each call continues after the
		// last loaded page.
		loadArticles(adapter.getTimestamp());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent.getAdapter() is the header-wrapping adapter, so getItem already subtracts the
		// header row. Because the header is not selectable, every click that reaches this cast is
		// on an article row.
		ArticleResponse.Article details = (ArticleResponse.Article) parent
				.getAdapter().getItem(position);

		Intent intent = new Intent(this, ShareWebviewActivity.class);
		intent.putExtra("desc", details.getDesc());
		intent.putExtra("link", details.getLinkUrl());
		intent.putExtra("title", details.getTitle());
		intent.putExtra("args_url", details.getLinkUrl());
		startActivity(intent);
	}

	@Subscribe
	public void onFollowChanged(FollowChangedEvent event) {
		// Events that arrive before the header is bound, or that name another account, are
		// ignored. Passing false updates only the header and sends no request.
		if (headerHolder.user != null
				&& headerHolder.user.getAccountId() == event.userId) {
			headerHolder.updateFollowState(event.action, false);
		}
	}

	class ChoiceAdapter extends
			BaseHelper<ArticleResponse.Article> {

		public ChoiceAdapter(Context context) {
			super(context);
		}

		@Override
		protected ItemHolder<ArticleResponse.Article> createHolder() {
			return new ChoiceViewHolder(context);
		}

	}

	/**
	 * Finds the row's child views once in createView, so bindView can refill them for each article
	 * without looking them up again.
	 */
	class ChoiceViewHolder implements ItemHolder<ArticleResponse.Article> {

		Context context;

		ImageView image;

		TextView timeText;

		TextView titleText;

		TextView descText;

		View divider;

		ChoiceViewHolder(Context context) {
			this.context = context;
		}

		@Override
		public View createView(int viewType) {
			View view = LayoutInflater.from(context)
					.inflate(R.layout.choice_item, null, false);

			image = (ImageView) view.findViewById(R.id.image);
			timeText = (TextView) view.findViewById(R.id.time_text);
			titleText = (TextView) view.findViewById(R.id.title_text);
			descText = (TextView) view.findViewById(R.id.desc_text);
			divider = view.findViewById(R.id.divider);

			return view;
		}

		@Override
		public void bindView(ArticleResponse.Article details, int position,
				int viewType) {

			// The date pattern comes from resources, and a new formatter is built on every bind.
			SimpleDateFormat formatter = new SimpleDateFormat(
					getString(R.string.fmt_date_simple), Locale.CHINA);
			// parseTime returns -1 when neither format fits, which formats as one millisecond
			// before the epoch.
			timeText.setText(formatter.format(parseTime(details.getCreatedTime())));

			// 简介
			descText.setText(details.getDesc());

			// A listener is added on every bind. DescEllipsizeLayoutListener removes itself after its
			// first layout pass and trims the text to three lines.
			ViewTreeObserver observer = descText.getViewTreeObserver(); 
			// A view tree that is no longer alive rejects new listeners, so the trim is skipped
			// then.
			if(observer.isAlive()){
				observer.addOnGlobalLayoutListener(new DescEllipsizeLayoutListener(ChoiceViewHolder.this));
			}
			
			titleText.setText(details.getTitle());

			// A two-value size or null. The size sets the row height before loading, and null
			// takes the else branch.
			int[] sizes = CommonUtils.parseImageSize(details.getImg());
			if (sizes != null) {

				// The image spans the full screen width. scaleHeight gives the height for that
				// width, and it is set on the existing layout params so the row holds its space
				// before the bitmap arrives.
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int reqHeight = CommonUtils.scaleHeight(sizes[0], sizes[1],
						screenWidth);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.height = reqHeight;

				new ImageLoader.Builder(getImageLoader())
						.setSquareSize(screenWidth).setUrl(details.getImg())
						.into(image);
			} else {
				// No URL: the loader drops the row's earlier request and clears the image.
				new ImageLoader.Builder(getImageLoader()).setUrl(null).into(image);
			}
		}

		/**
		 * Tries the "yyyy-MM-dd HH:mm:ss" pattern first and then a plain millisecond count. For
		 * example, "1500" fails the pattern and gives 1500, and a string that is neither gives -1.
		 */
		long parseTime(String created) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			long time = -1;
			try {
				Date date = formatter.parse(created);
				time = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				try {
					time = Long.valueOf(created);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
			return time;
		}
	}

	/**
	 * Binds the featured user into the header and keeps its follow button in step with follow
	 * actions. The activity field lets the follow callbacks reach the activity.
	 */
	class HeaderHolder implements View.OnClickListener {

		final EditChoiceActivity activity = EditChoiceActivity.this;

		View view;

		ImageView followIcon;

		TextView followText;

		View followButton;

		Models.UserDetail user;

		HeaderHolder(Context context) {

			view = LayoutInflater.from(context).inflate(
					R.layout.header_addabout, null, false);
			followIcon = (ImageView) view.findViewById(R.id.icon_media);
			followText = (TextView) view.findViewById(R.id.text_media);
			followButton = view.findViewById(R.id.about);
		}

		/**
		 * Replaces the stored user, so later bus events are matched against the account from the
		 * latest reply.
		 */
		void bind(Models.UserDetail details) {

			this.user = details;

			Portrait portrait = (Portrait) view.findViewById(R.id.portrait);
			portrait.setUser(details.getAccountId(), details.getNickname());
			ImageLoader.Builder portraitBuilder = new ImageLoader.Builder(
					getImageLoader());
			portraitBuilder
					.setSquareSize(
							UiUtils.dpToPx(70.0F,
									EditChoiceActivity.this))
					.setCornerRadius(-1).setUrl(details.getAvatar())
					.into(portrait);

			NickName nickName = (NickName) view.findViewById(R.id.nick_name);
			nickName.setUser(details.getAccountId(), details.getNickname());
			nickName.setText(details.getNickname());

			TextView aboutView = (TextView) view.findViewById(R.id.about_text);
			aboutView.setText(getString(R.string.about, details.getBio()));

			View btnAdd = view.findViewById(R.id.btn_add);
			btnAdd.setOnClickListener(new FollowHeaderClickListener(this));

			// Relationship 2 shows the followed state with no click listener, and 1 hides the
			// button but keeps its space. Any other value shows follow and listens for taps.
			if (details.getRelationship() == 2) {
				followIcon.setImageResource(R.drawable.com_icon_followed);
				followText.setText(getString(R.string.followed));
			} else if (details.getRelationship() == 1) {
				followButton.setVisibility(View.INVISIBLE);
			} else {
				followIcon.setImageResource(R.drawable.com_icon_follow);
				followText.setText(getString(R.string.follow));
				followButton.setOnClickListener(this);
			}
		}

		/**
		 * Action 1 shows followed and makes the button unclickable. Action 0 shows follow and
		 * reattaches the listener. The header changes at once, before any request is answered, and
		 * only a click-driven action 1 sends one.
		 */
		void updateFollowState(int action, boolean isByClick) {

			followIcon
					.setImageResource(action == 1 ? R.drawable.com_icon_followed
							: R.drawable.com_icon_follow);
			followText
					.setText(getString(action == 1 ? R.string.followed
							: R.string.follow));
			followButton.setClickable(action == 0);
			if (action == 0) {
				followButton.setOnClickListener(this);
			}

			if (action == 1 && isByClick) {
				requestFollow(user.getAccountId(), 1);
			}
		}

		@Override
		public void onClick(View view) {
			// Only the follow button is routed here; other ids do nothing.
			switch (view.getId()) {
			case R.id.about:
				updateFollowState(1, true);
				break;
			default:
				break;
			}
		}

		/**
		 * The action goes into isFollow, and within this class it is only called with 1.
		 */
		void requestFollow(int userId, int action) {
			FollowCallback callback = new FollowCallback(this,
					EditChoiceActivity.this);
			RelationResponse.FollowRequest request = new RelationResponse.FollowRequest();
			request.setFollowId(userId);
			request.setIsFollow(action);
			callback.sendRequest("friend/follow", request, RelationResponse.class);
		}
	}
}
