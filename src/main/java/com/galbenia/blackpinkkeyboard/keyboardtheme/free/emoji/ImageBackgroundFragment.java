package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SettingActivity;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter.ImageGridAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.PlainItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme.KeyboardUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;

public final class ImageBackgroundFragment extends BaseFragment {
    ImageGridAdapter adapter;
    ArrayList<PlainItem> backgrounds = new ArrayList<>();
    /**
     * Index into backgrounds of the highlighted tile. It remains 0 if no asset URI equals the
     * stored background.
     */
    int selectedIndex;
    private AdView adView;
    private RecyclerView recyclerView;
    private ImageView pickButton;
    /**
     * Taps since the last interstitial attempt, cycling through 0, 1, 2 and 3.
     */
    int adCounter;

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_imagebackgroun_fragment;
    }

    @Override
    protected final void setupViews(final View view) {

        String currentImage = ((SettingActivity) getActivity()).preferences.getImageBackground();
        AssetManager assetManager = getContext().getAssets();
        // setupViews runs again whenever the view is recreated while this list lives on with the
        // fragment, so it is emptied first to avoid duplicate tiles.
        backgrounds.clear();

        try {
            String[] files = assetManager.list("ImageBackgrounds");
            for (int i = 0; i < files.length; i++) {
                String uri = "file:///android_asset/ImageBackgrounds/" + files[i];
                PlainItem item = new PlainItem(uri);
                if (currentImage.equals(uri)) {
                    item.selected = true;
                    selectedIndex = i;
                }
                backgrounds.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rImg);
        pickButton = (ImageView) view.findViewById(R.id.imgPick);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Handler handler = new Handler();
                                // Posted through a Handler on the looper of the callback's thread,
                                // so the permission request and picker follow 1000 ms after the
                                // grant.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        KeyboardUtils.requestPermissions(getActivity(), ImageBackgroundFragment.this);
                                        KeyboardUtils.pickImage(ImageBackgroundFragment.this);
                                    }
                                }, 1000);

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Toast.makeText(getActivity(), "Photos, media and files access is needed to saved and share picture",
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                           PermissionToken token) {
                                // Continuing the token lets the system dialog show directly, with
                                // no custom rationale first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);

        //load ads
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // set adapter
        final SettingActivity activity = ((SettingActivity) getActivity());
        adapter = new ImageGridAdapter(getContext(), backgrounds, new OnSelectListener() {
            @Override
            public void onSelected(final int index) {
                // The previous flag is cleared first, so reselecting the current tile still ends
                // with it flagged.
                backgrounds.get(selectedIndex).selected = false;
                backgrounds.get(index).selected = true;
                selectedIndex = index;
                adapter.notifyDataSetChanged();

                // The preference write and showKeyboard run on a fresh thread for each tap. The
                // highlight change above happens before it starts.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.preferences.setImageBackground(backgrounds.get(index).name);
                        showKeyboard();
                    }
                });
                thread.start();
                // show an interstitial on every fourth selection
                if (adCounter == 3) {
                    showInterstitial();
                    // The reset happens whether or not the ad was ready, so an unloaded ad is
                    // skipped until four more taps.
                    adCounter = 0;
                } else adCounter++;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        SettingActivity settingActivity = (SettingActivity) getActivity();
        // A picked image is stored only for request code 1 with RESULT_OK, replacing the
        // background with the returned URI string.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getContext(), "Success!", Toast.LENGTH_SHORT).show();
            String uriString = result.getData().toString();
            settingActivity.preferences.setImageBackground(uriString);
        }
        // Runs for every result, including a cancelled pick or another request code.
        showKeyboard();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied grant after one toast. The request code is ignored, and empty
        // results produce no toast.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
