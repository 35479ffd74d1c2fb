/*
 * A three-tab bar that inflates its own layout and, on each tap, swaps the fragment shown in the
 * host activity's R.id.lyFragment container. Each constructor runs CreateViews, which inflates the
 * layout, looks up the three icons and tap areas and hands them one shared listener. A tap resets
 * every icon through clearStatus, marks the chosen icon, pops the back stack and replaces the
 * container with a new fragment. The second and third tabs only switch when the login status is
 * not -1; otherwise a dialog appears and the bar stays as it was.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrono.app.R;
import com.fenrono.app.fragment.ShopOneFragment;
import com.fenrono.app.fragment.ShopThreeFragment;
import com.fenrono.app.fragment.ShopTwoFragment;
import com.fenrono.app.unit.UserKeeper;

/**
 * 商城主頁功能列 三個fragment的切換
 */
public class ShopBarView extends LinearLayout {
    private Context mContext;
    private ImageView imgShopIndex,imgCollected,imgShopcart;
    private LinearLayout lyShopindex, lyCollected, lyShopcart;
    FragmentManager fManager;
    /**
     * Reassigned on every tap, so it only ever holds the most recent transaction.
     */
    FragmentTransaction transaction;
    private ShopOneFragment shopOneFragment;
    private ShopTwoFragment shopTwoFragment;
    private ShopThreeFragment shopThreeFragment;

    public ShopBarView(Context context) {
        super(context);
        CreateViews();
    }

    public ShopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CreateViews();
    }


    public ShopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CreateViews();
    }

    /**
     * Every constructor calls this, so all three inflation paths build the same children and
     * listeners.
     */
    private void CreateViews() {
        mContext = getContext();
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(mContext)
                .inflate(R.layout.view_shopbar, this);

        // The cast throws ClassCastException unless the view's context is a FragmentActivity.
        fManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        imgShopIndex = (ImageView) findViewById(R.id.img_shopindex);
        imgCollected = (ImageView) findViewById(R.id.img_collected);
        imgShopcart = (ImageView) findViewById(R.id.img_shopcart);

        lyShopindex = (LinearLayout) findViewById(R.id.lyShopindex);
        lyCollected = (LinearLayout) findViewById(R.id.lyCollected);
        lyShopcart = (LinearLayout) findViewById(R.id.lyShopcart);

        setUpViews();

    }

    public void setUpViews() {
        // A single listener serves all three tap areas and tells them apart by view id.
        ImgClickListener imgClICK = new ImgClickListener();
        lyShopindex.setOnClickListener(imgClICK);
        lyCollected.setOnClickListener(imgClICK);
        lyShopcart.setOnClickListener(imgClICK);
    }

    public class ImgClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyShopindex:
                    clearStatus();
                    imgShopIndex.setBackgroundResource(R.drawable.icon03_02);
                    transaction = fManager.beginTransaction();
                    // A fresh fragment is made on every tap, so tapping the current tab rebuilds
                    // it and drops the old instance's state.
                    shopOneFragment = new ShopOneFragment();
                    // The pop is queued before the commit below, so it runs first; on an empty
                    // back stack it has no effect.
                    fManager.popBackStack();
                    transaction.replace(R.id.lyFragment, shopOneFragment);
                    // Lets the swap go through even after the activity has saved its state, at the
                    // risk that the change is not restored later.
                    transaction.commitAllowingStateLoss();
                    break;
                case R.id.lyCollected:
                    // -1: not logged in
                    if(UserKeeper.GetLoginStatus(mContext)!=-1) {
                        clearStatus();
                        imgCollected.setBackgroundResource(R.drawable.icon07_02);
                        transaction = fManager.beginTransaction();
                        shopTwoFragment = new ShopTwoFragment();
                        fManager.popBackStack();

                        transaction.replace(R.id.lyFragment, shopTwoFragment);
                        transaction.commitAllowingStateLoss();
                    }else{
                        // The OK button has no listener and only closes the dialog; clearStatus
                        // has not run, so the icons and the fragment shown stay as they were.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext())
                                .setMessage(R.string.str_not_login)
                                .setPositiveButton(R.string.str_not_login_ok, null);
                        builder.show();
                    }
                    break;
                case R.id.lyShopcart:
                    if(UserKeeper.GetLoginStatus(mContext)!=-1){
                        clearStatus();
                        imgShopcart.setBackgroundResource(R.drawable.icon08_02);
                        transaction = fManager.beginTransaction();
                        shopThreeFragment = new ShopThreeFragment();
                        fManager.popBackStack();
                        transaction.replace(R.id.lyFragment, shopThreeFragment);
                        transaction.commitAllowingStateLoss();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext())
                                .setMessage(R.string.str_not_login)
                                .setPositiveButton(R.string.str_not_login_ok, null);
                        builder.show();
                    }

                    break;

            }
        }


    }

    /**
     * Sets all three icons to their _01 drawables; each branch above then gives only the chosen
     * icon its _02 drawable.
     */
    public void clearStatus() {
        imgShopIndex.setBackgroundResource(R.drawable.icon03_01);
        imgCollected.setBackgroundResource(R.drawable.icon07_01);
        imgShopcart.setBackgroundResource(R.drawable.icon08_01);
    }

}
