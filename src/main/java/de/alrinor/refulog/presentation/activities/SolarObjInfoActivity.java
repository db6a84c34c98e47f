/*
 * Shows the details of the currently selected solar object in a list whose header holds its name
 * and, for flavours accepted by SolarObjects.isPlant, an image. onCreate fetches the object from
 * SolarObjectManager for the inherited mScreenFlavour, then sets the title and list adapter
 * through two switches on that flavour. For image-bearing flavours it registers a broadcast
 * receiver before asking ImageManager for the picture, and the reply is handled asynchronously in
 * SolarObjectImageReceiver. The receiver lives on the application context; a null mImageReceiver
 * marks that none is registered, and onPause, onResume and the receiver itself keep that field in
 * step.
 */
package de.alrinor.refulog.presentation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.logic.ImageManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.HeatingPlantInfoAdapter;
import de.alrinor.refulog.presentation.components.InverterInfoAdapter;
import de.alrinor.refulog.presentation.components.PlantInfoAdapter;
import de.alrinor.refulog.presentation.components.ScrollableTextView;
import de.alrinor.refulog.presentation.components.SubPlantInfoAdapter;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.SolarObjects;

public class SolarObjInfoActivity extends SolarObjDetailsMenuActivity {

    private ListView mListView = null;
    private ImageView mImageView = null;
    /**
     * Null means no receiver is registered; set by registerImageReceiver and cleared both in
     * onPause and after the first broadcast arrives.
     */
    private SolarObjectImageReceiver mImageReceiver = null;
    private SolarObject mDisplayedSolarObject = null;
    /**
     * Milliseconds, used as both the start time and the duration of the fade-out.
     */
    private static final int IMAGE_ANIMATION_LENGTH = 6000;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_solarobject_info_listview);

        mDisplayedSolarObject = SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour);
        // With no selected object the layout stays empty: no title, adapter or image request is
        // set up.
        if (mDisplayedSolarObject == null) return;

        setTitle(mScreenFlavour);
        // Read back after setTitle so the analytics events in onStart and onStop carry the
        // displayed title text.
        mScreenTitle = mTitleTextView.getText().toString();

        mListView = (ListView) findViewById(R.id.screen_solarobjinfolist_view);
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.screen_solarobj_info_listview_header, mListView, false);
        // The header is added before setListContent attaches an adapter, an order older Android
        // versions require for addHeaderView.
        mListView.addHeaderView(headerView);

        mImageView = (ImageView) headerView.findViewById(R.id.screen_solarobjinfo_image);
        ScrollableTextView nameTextView = (ScrollableTextView) headerView.findViewById(R.id.screen_solarobjinfo_name);
        nameTextView.setText(mDisplayedSolarObject.getName());

        setListContent(mScreenFlavour);
        if (SolarObjects.isPlant(mScreenFlavour)){
            // Registering before the request makes sure a fast reply from ImageManager is not
            // broadcast before anyone listens.
            registerImageReceiver();
            ImageManager.getInstance().getSolarObjectImage(mDisplayedSolarObject.getId());
        }else {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
    }

    @Override
    protected void onStop() {

        super.onStop();
        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
    }

    @Override
    protected void onPause() {
        // The receiver sits on the application context, not this activity, so it must be removed
        // explicitly or it would keep receiving while the screen is paused.
        if (mImageReceiver != null){
            RefulogApplication.getAppContext().unregisterReceiver(mImageReceiver);
            mImageReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume(){

        super.onResume();
        // onResume also runs right after onCreate; the null check in registerImageReceiver
        // prevents registering a second receiver then.
        if (SolarObjects.isPlant(mScreenFlavour)) registerImageReceiver();
    }

    private void registerImageReceiver(){
        // The same receiver is registered once per action; a single unregisterReceiver call later
        // removes it from all three filters.
        if (mImageReceiver == null) {
            mImageReceiver = new SolarObjectImageReceiver();
            RefulogApplication.getAppContext().registerReceiver(
                    mImageReceiver,
                    new IntentFilter(ManagerConstants.IM_SUCCESS_INTENT));
            RefulogApplication.getAppContext().registerReceiver(
                    mImageReceiver,
                    new IntentFilter(ManagerConstants.IM_CONNECTION_ERROR_INTENT));
            RefulogApplication.getAppContext().registerReceiver(
                    mImageReceiver,
                    new IntentFilter(ManagerConstants.IM_RESPONSE_ERROR_INTENT));
        }
    }

    private class SolarObjectImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver only handles a single image response
            if (mImageReceiver != null){
                RefulogApplication.getAppContext().unregisterReceiver(mImageReceiver);
                mImageReceiver = null;
            }

            String intentAction = intent.getAction();
            // Both error actions stop here, after unregistering, so the header keeps whatever
            // image it had.
            if (intentAction.equals(ManagerConstants.IM_SUCCESS_INTENT)) {

                byte[] imageBytes = null;
                // The image bytes are carried under the Constants.ERROR_IDENTIFIER_CODE extra key;
                // a success broadcast without that extra changes nothing.
                if (intent.hasExtra(Constants.ERROR_IDENTIFIER_CODE)){
                    imageBytes = intent.getByteArrayExtra(Constants.ERROR_IDENTIFIER_CODE);
                }
                if (imageBytes != null) {
                    // The broadcast can arrive when onCreate returned before the views were looked
                    // up, leaving mImageView null.
                    if (mImageView == null) return;
                    Animation fadeOut = AnimationUtils.loadAnimation(SolarObjInfoActivity.this, android.R.anim.fade_out);
                    fadeOut.setStartTime(IMAGE_ANIMATION_LENGTH);
                    fadeOut.setDuration(IMAGE_ANIMATION_LENGTH);
                    mImageView.startAnimation(fadeOut);
                    Animation fadeIn = AnimationUtils.loadAnimation(SolarObjInfoActivity.this, android.R.anim.fade_in);
                    // If the bytes do not decode, decodeImage yields null and setImageBitmap
                    // clears the image.
                    mImageView.setImageBitmap(decodeImage(imageBytes));
                    mImageView.startAnimation(fadeIn);
                }
            }
        } // End of onReceive(Context, Intent)
    }

    private Bitmap decodeImage(byte[] imageData){

        // BitmapFactory returns null instead of throwing when the array holds no decodable image.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private void setTitle(SolarObjects solarObject){

        if (solarObject == null) return;
        // A flavour outside these four cases leaves the title text as set by the layout.
        switch (solarObject){

            case SO_PV_PLANTS:
                mTitleTextView.setText(R.string.screen_plantinfo_title);
                break;
            case SO_HEATING_PLANTS:
                mTitleTextView.setText(R.string.screen_heatingplantinfo_title);
                break;
            case SO_SUB_PLANTS:
                mTitleTextView.setText(R.string.screen_subplantinfo_title);
                break;
            case SO_INVERTER:
                mTitleTextView.setText(R.string.screen_inverterinfo_title);
                break;
        }
    }

    /**
     * Each cast relies on the selected object matching the flavour, for example SO_SUB_PLANTS
     * expects a SubPlant; a mismatch throws ClassCastException. Only the heating plant adapter is
     * also handed the ListView itself.
     */
    private void setListContent(SolarObjects solarObject){

        if (solarObject == null) return;
        switch (solarObject){

            case SO_PV_PLANTS:
                mListView.setAdapter(new PlantInfoAdapter(this, (Plant)mDisplayedSolarObject));
                break;
            case SO_HEATING_PLANTS:
                mListView.setAdapter(new HeatingPlantInfoAdapter(this, (Plant)mDisplayedSolarObject, mListView));
                break;
            case SO_SUB_PLANTS:
                mListView.setAdapter(new SubPlantInfoAdapter(this, (SubPlant)mDisplayedSolarObject));
                break;
            case SO_INVERTER:
                mListView.setAdapter(new InverterInfoAdapter(this, (Inverter)mDisplayedSolarObject));
                break;
        }
    }
}
