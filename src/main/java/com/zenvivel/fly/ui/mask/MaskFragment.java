/*
 * Shows a one-time guide overlay chosen by the serializable type argument that MaskHelper
 * supplies. The post-detail type is a static layout. The spread-number type builds a MaskLayer,
 * which places an image view using the first screen rect in the rect argument and bobs it with an
 * endless animation. A tap on the overlay removes the fragment with a fade, and onDestroy stops
 * the animation.
 */
package com.zenvivel.fly.ui.mask;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseFragment;

import java.util.ArrayList;

/**
 * Mask引导层Fragment
 * 使用时候直接调用 MaskHelper.show方法
 */
public class MaskFragment extends BaseFragment implements View.OnClickListener {

    /** 引导层 **/
    private MaskLayer layer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle params = this.getArguments();
        View view= null;
        // Without arguments no view is created and null is returned, so nothing is shown.
        if(params != null ){

            MaskHelper.MaskType type = (MaskHelper.MaskType) params.getSerializable("type");
            switch (type) {

                /** 帖子详情 **/
                case POST_DETAIL_ACTIVITY:
                    view = inflater.inflate(R.layout.layout_mask_post_detail,container, false);
                    break;

                /** 主页分享帖子好友数量 **/
                case MAIN_ACTIVITY_SPREAD_NUM:
                    // Only this type creates a layer, so layer stays null for the post-detail
                    // overlay and onDestroy skips it.
                    layer = new MaskLayer(inflater,container);
                    view = layer.rootView;
                    ArrayList rects = params.getParcelableArrayList("rect");
                    // show reads only the first rect, which MaskHelper builds from the first view
                    // passed in.
                    layer.show(rects);
                    break;
            }
        }
        if(view != null){
            // The listener sits on the overlay root, so a tap on it dismisses the guide.
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The fragment removes itself with the same fade pair that MaskHelper uses when adding it.
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // The infinite animation is stopped before the fragment goes away.
        if(layer != null){
            layer.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Holds the spread-number overlay root and the image view that is placed and animated.
     */
    class MaskLayer{
        View rootView;
        View targetView;

        MaskLayer(final LayoutInflater inflater,ViewGroup container){
            rootView = inflater.inflate(R.layout.layout_mask_spread_num,container,false);
            targetView = rootView.findViewById(R.id.mask_spread_num_iv);
        }

        void show(ArrayList<Rect> rects){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) targetView.getLayoutParams();
            Rect rect = rects.get(0);
            if(lp != null){
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // 底部距离 屏幕高度 - rect.bottom + (rect.bottom - rect.top)
                lp.bottomMargin = screenHeight - rect.bottom + (rect.bottom - rect.top);
                // The left margin lines the image up with the rect's left edge.
                lp.leftMargin = rect.left;
            }
            // The image moves from 7dp above its place down to it over 500 ms, then reverses,
            // repeating until dismiss cancels it.
            int moveY = UiUtils.dpToPx(7.0F,getActivity());
            TranslateAnimation anim = new TranslateAnimation(0,0,-moveY,0);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            targetView.startAnimation(anim);
        }

        void dismiss(){
            // The running animation is cancelled and also cleared from the view, so it no longer
            // applies to the view.
            Animation ani = targetView.getAnimation();
            if(ani!=null){
                ani.cancel();
            }
            targetView.clearAnimation();
        }
    }
}
