/*
 * Stand-in for the image selector library com.yuyh.library.imgsel 2.x (not served here): its list screen. It shows
 * the device's pictures (MediaStore, newest first) through the ImageLoader given to ISNav.init; a tap picks one (single
 * select) or toggles it up to maxNum (multi select, then the confirm button). The paths go back as the extra "result".
 */
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its screen in code from the config carried in the intent, or from a default config when
 * there is none, lists image paths from MediaStore newest first, and returns the chosen paths with
 * RESULT_OK; a back press sets no result.
 */
public class ISListActivity extends Activity {
    public static final String INTENT_RESULT = "result";
    private static final String EXTRA_CONFIG = "config";

    private ISListConfig config;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private Button confirm;

    public static Intent intent(Context context, ISListConfig config) {
        return new Intent(context, ISListActivity.class).putExtra(EXTRA_CONFIG, config);
    }

    public static void startForResult(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) config = new ISListConfig.Builder().build();
        if (config.statusBarColor != -1) getWindow().setStatusBarColor(config.statusBarColor);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setTextSize(18);
        title.setPadding(32, 24, 32, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirm = new Button(this);
        confirm.setBackgroundColor(config.btnBgColor);
        confirm.setTextColor(config.btnTextColor);
        confirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWithResult();
            }
        });
        bar.addView(confirm);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(config.isPad ? 5 : 3);
        // Unlike the library, this grid has no camera cell, no folder choice and no crop step, so
        // a tap only picks a path.
        loadImages();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                view.setAlpha(selected.contains(images.get(position)) ? 0.5f : 1f);
                ISNav.getInstance().displayImage(parent.getContext(), images.get(position), view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!config.multiSelect) {
                    selected.clear();
                    selected.add(path);
                    finishWithResult();
                    return;
                }
                if (selected.contains(path)) selected.remove(path);
                else if (selected.size() < config.maxNum) selected.add(path);
                updateConfirm();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + config.maxNum + ")");
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) images.add(path);
            }
        } catch (SecurityException e) {
            // no read permission: nothing to show
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, selected));
        finish();
    }
}
