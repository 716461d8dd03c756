/*
 * Adds MaskFragment as a one-time guide overlay over the given views. show returns early when
 * SharedPreferences already mark the type as shown. Otherwise it turns each view into a
 * screen-coordinate Rect and passes the type and rects as fragment arguments. The fragment goes
 * into R.id.mask_content_view under the tag mask, so the calling activity's layout must contain
 * that container, and only one overlay can exist at a time. The type is marked shown right after
 * the transaction is committed.
 */
package com.zenvivel.fly.ui.mask;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * 引导层助手类
 */
public class MaskHelper {

    /**
     * 引导层类型
     */
    public static enum MaskType{
        /** 帖子详情 **/
        POST_DETAIL_ACTIVITY,
        /** 主页分享帖子好友数量 **/
        MAIN_ACTIVITY_SPREAD_NUM
    };


    public static void show(MaskType type, BaseActivity context, View... views) {
        // 只显示一次
        if(hasShown(context,type)){
            return;
        }
        ArrayList<Rect> rects = new ArrayList<Rect>();
        // Each rect starts as the view's visible part in its own coordinates; then left and top
        // are replaced by its screen position, and right and bottom are shifted by it. A view at
        // screen (100, 400) with local visible rect (0, 0, 200, 50) yields (100, 400, 300, 450).
        for(View view:views){
            Rect frame = new Rect();
            view.getLocalVisibleRect(frame);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            frame.left = location[0];
            frame.top = location[1];
            frame.right += location[0];
            frame.bottom += location[1];
            rects.add(frame);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("type",type);
        // With no views, the rect list is left out of the arguments.
        if(rects.size()>0){
            bundle.putParcelableArrayList("rect",rects);
        }
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("mask");
        // 已经存在
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(R.id.mask_content_view, Fragment.instantiate(context, MaskFragment.class.getName(), bundle), "mask");
        // The type is marked only after this commit, so the flag is written only when an overlay
        // was actually added.
        transaction.commit();
        // 不再显示
        markShown(context,type);
    }

    private static boolean hasShown(Context context , MaskType type){
        // Both preference methods use the mask file with one boolean key per type; a missing key
        // reads as false, so each guide is shown once.
        SharedPreferences sp = PreferencesHelper.getPreferences(context, "mask");
        boolean hasShown;
        switch (type){
            /** 帖子详情 **/
            case POST_DETAIL_ACTIVITY:
                hasShown = sp.getBoolean("mask_post_detail", false);
                break;
            /** 主页分享帖子好友数量 **/
            case MAIN_ACTIVITY_SPREAD_NUM:
                hasShown = sp.getBoolean("mask_main_spread_num", false);
                break;
            // An unknown type counts as already shown, so it is never displayed.
            default: hasShown = true;
        }
        return hasShown;
    }

    private static void markShown(Context context , MaskType type){
        SharedPreferences sp = PreferencesHelper.getPreferences(context, "mask");
        switch (type){
            /** 帖子详情 **/
            case POST_DETAIL_ACTIVITY:
                // commit writes synchronously, so the flag is stored before show returns.
                sp.edit().putBoolean("mask_post_detail", true).commit();
                break;
            /** 主页分享帖子好友数量 **/
            case MAIN_ACTIVITY_SPREAD_NUM:
                sp.edit().putBoolean("mask_main_spread_num", true).commit();
                break;
        }

    }
}
