/*
 * Lets the user choose a board image from a list fetched from the service and returns the choice
 * to the caller. onCreate sets up a one-column grid and its adapter, starts the fetch and installs
 * the selection callback. The adapter hands that callback to each holder it creates, and a tap on
 * a holder's image sends its bound item back. The chosen item's type and url go back as RESULT_OK
 * extras; if the fetch fails, the screen just finishes.
 */
package com.cytera.asukabu.activity.message_room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.ThreadImage;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 掲示板の画像選択
 */
public class DefaultThreadImagesActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ThreadImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_thread_images);
        setHeaderTitle("掲示板画像選択");

        // A span count of 1 makes the grid a single column of images.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ThreadImageAdapter(this);
        recyclerView.setAdapter(adapter);

        // The request runs on the io scheduler and delivers on the main thread, so onImagesLoaded
        // can update the adapter directly.
        service.getThreadDefaultImages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImagesLoaded, this::ignoreError);

        // Holders copy the listener when they are created, so it must be set before the first
        // holder exists. That holds here because the list starts empty and the loaded images are
        // delivered only after onCreate returns.
        adapter.setOnImageSelectedListener(new OnImageSelectedListener() {
            @Override
            public void onImageSelected(ThreadImage image) {
                Intent intent = new Intent();
                intent.putExtra("key_thread_board_imgtype", image.type);
                intent.putExtra("key_thread_board_imgurl", image.url);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    public void onImagesLoaded(List<ThreadImage> images) {
        adapter.setImages(images);
    }

    public void ignoreError(Throwable throwable) {
        // No result is set on this path, so the caller receives the default cancelled result.
        finish();
    }

    static class ThreadImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        private final Context context;
        private List<ThreadImage> images;
        private OnImageSelectedListener listener;

        public ThreadImageAdapter(Context context) {
            images = new ArrayList<>();
            this.context = context;
        }

        public void setImages(List<ThreadImage> list) {
            images = list;
            notifyDataSetChanged();
        }

        public void setOnImageSelectedListener(OnImageSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The listener is captured at creation time, so recycled holders keep the one they
            // were built with.
            return new ImageHolder(View.inflate(context, R.layout.item_thread_image, null), listener);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.bind(images.get(position));
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        ImageView imageView;

        private final OnImageSelectedListener listener;
        private ThreadImage image;

        public ImageHolder(View itemView, OnImageSelectedListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        public void bind(ThreadImage image) {
            // The item is remembered so that a click reports whatever this holder last displayed,
            // even after recycling.
            this.image = image;
            ImageLoader.loadImageScaledToWidth(itemView.getContext(), imageView, image.url);
        }

        @OnClick(R.id.image_view)
        void clickImage() {
            if (listener != null) {
                listener.onImageSelected(image);
            }
        }
    }

    private interface OnImageSelectedListener {
        public void onImageSelected(ThreadImage image);
    }
}
