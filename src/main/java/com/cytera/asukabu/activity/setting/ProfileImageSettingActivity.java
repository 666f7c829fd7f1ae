/*
 * Lets the user choose a profile image, either from server avatar thumbnails in a three-column
 * grid or from the gallery, and returns the choice to the caller as the activity result. Tapping a
 * thumbnail finishes with its type as "profile_image_id" and its URL as "profile_image_url". The
 * gallery path is pick (request 888), then crop to a file (887), then finish with that file's path
 * as "profile_image_url". pendingImagePath carries the file path across these steps and through
 * saved state. Storage permission (request 889) is needed before the gallery opens and before the
 * image directory is created.
 */
package com.cytera.asukabu.activity.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytera.asukabu.AppPaths;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.ProfileImageDto;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ProfileImageSettingActivity extends BaseActivity {

    private AvatarAdapter avatarAdapter;
    @BindView(R.id.rv_avatar)
    RecyclerView rvAvatars;

    /**
     * Set by createImageFile just before the crop starts, and read when the crop result arrives.
     */
    private String pendingImagePath;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_profile_image_setting);
        setHeaderTitle("プロフィール画像設定");
        // The crop may outlive this instance, so its output path comes back with the saved state.
        if (inState != null) {
            pendingImagePath = inState.getString("pending_image_path");
        }

        rvAvatars.setLayoutManager(new GridLayoutManager(this, 3));
        service.thumbnails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onThumbnailsLoaded, e -> ignoreError(e));
        // The thumbnail result is delivered on the main thread, which onCreate is still using, so
        // onThumbnailsLoaded cannot run before the adapter is set here.
        avatarAdapter = new AvatarAdapter(this);
        rvAvatars.setAdapter(avatarAdapter);

        // On first launch this asks for permission. Once a rationale is due it does not ask, and
        // openGallery asks on the user's tap instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 889);
            }
        } else {
            // create dir
            File dir = new File(AppPaths.IMAGE_DIR);
            if (!dir.exists()) {
                // mkdir creates only the last folder of the path, and its result is not checked.
                dir.mkdir();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a crop result delivered to a recreated activity still finds the output
        // path.
        outState.putString("pending_image_path", pendingImagePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 889: {
                // Only the first result is checked, because request 889 always asks for this one
                // permission alone.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // create dir
                    File dir = new File(AppPaths.IMAGE_DIR);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }
            }
        }
    }

    public void onThumbnailsLoaded(ProfileImageDto res) {
        // drop thumbnails without an image url
        for (int i = 0; i <= res.thumbnails.size() - 1; i++) {
            if (null == res.thumbnails.get(i).thumbnailUrl) {
                res.thumbnails.remove(res.thumbnails.get(i));
                i--;
            }
        }
        // The adapter keeps this same list object and redraws the grid.
        avatarAdapter.setThumbnails(res.thumbnails);
    }

    @OnClick(R.id.btn_gallery)
    void openGallery() {
        // Without storage permission the tap asks for it, since onCreate does not ask once a
        // rationale is due (after a denial); a grant creates the directory.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The picked image comes back to onActivityResult with request code 888.
            startActivityForResult(Intent.createChooser(intent, "Select images"), 888);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 889);
        }
    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        finish();
    }

    private void startCrop(Uri uri) {
        final String CROP_ACTION = "com.android.camera.action.CROP";

        final String PARAM_ASPECT_X = "aspectX";
        final String PARAM_ASPECT_Y = "aspectY";
        final String PARAM_OUTPUT_X = "outputX";
        final String PARAM_OUTPUT_Y = "outputY";
        final String PARAM_SCALE_UP = "scaleUpIfNeeded";

        final String PARAM_OUT_FORMAT = "outputFormat";

        final String PARAM_RETURN_DATA = "return-data";

        // Asks for a 1:1 crop scaled to 512 px, written to a file rather than returned in the
        // result.
        // As a side effect, this creates the file and sets pendingImagePath before the crop
        // starts. Without a file (storage not mounted) no crop is started.
        Uri output = createCropOutputUri();
        // If storage is not mounted, nothing happens and the user stays on this screen.
        if (output == null) {
            return;
        }
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra(PARAM_ASPECT_X, 1);
        intent.putExtra(PARAM_ASPECT_Y, 1);
        intent.putExtra(PARAM_OUTPUT_X, 512);
        intent.putExtra(PARAM_OUTPUT_Y, 512);
        intent.putExtra(PARAM_SCALE_UP, true);
        intent.putExtra(PARAM_OUT_FORMAT, Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(PARAM_RETURN_DATA, false);
        // Request code 887 makes onActivityResult return the cropped file's path.
        startActivityForResult(intent, 887);
    }

    private Uri createCropOutputUri() {
        File file = createImageFile();
        return file == null ? null : Uri.fromFile(file);
    }

    private File createImageFile() {
        // The file name is the current time in milliseconds plus ".jpg". The path is assigned even
        // when storage is not mounted and null is returned.
        pendingImagePath = AppPaths.IMAGE_DIR + String.format("%d.jpg", new Date().getTime());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(pendingImagePath);
            try {
                // A failed createNewFile is ignored, and the file is still returned as the crop
                // target.
                file.createNewFile();
            } catch (IOException e) {
            }
            return file;
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes fall through to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 888) {
                startCrop(data.getData());
                return;
            } else if (requestCode == 887) {
                Intent outData = new Intent();
                // The local file path goes under the same key that thumbnails use for their URL;
                // no "profile_image_id" is set on this path.
                outData.putExtra("profile_image_url", pendingImagePath);
                setResult(RESULT_OK, outData);
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Thumbnail load errors are dropped, so the grid simply stays empty.
     */
    public void ignoreError(Throwable e) {

    }

    /**
     * A raw adapter: onBindViewHolder casts to AvatarItem, which is the only holder type that
     * onCreateViewHolder creates.
     */
    static class AvatarAdapter extends RecyclerView.Adapter {

        private final Context context;
        private List<ProfileImageDto.Thumbnail> thumbnails;

        public AvatarAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AvatarItem onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAvatarItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindAvatar((AvatarItem) holder, position);
        }

        public AvatarItem createAvatarItem(ViewGroup parent, int viewType) {
            return new AvatarItem(context, View.inflate(context, R.layout.item_profile_avatar, null));
        }

        public void bindAvatar(AvatarItem holder, int pos) {
            ProfileImageDto.Thumbnail thumbnail = thumbnails.get(pos);
            ImageLoader.loadCircleImage(context, holder.imgAvatar, thumbnail.thumbnailUrl, R.dimen.profile_avatar_size);
            holder.setThumbnail(thumbnail);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setThumbnails has been called.
            return thumbnails == null ? 0 : thumbnails.size();
        }

        public void setThumbnails(List<ProfileImageDto.Thumbnail> thumbnails) {
            this.thumbnails = thumbnails;
            notifyDataSetChanged();
        }
    }

    static class AvatarItem extends RecyclerView.ViewHolder {
        private final Activity activity;
        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        private ProfileImageDto.Thumbnail thumbnail;

        public AvatarItem(Context context, View itemView) {
            super(itemView);
            // The context must be an Activity; the adapter is built with this activity, so the
            // cast holds.
            activity = (Activity) context;
            // Wires imgAvatar and its click to selectAvatar through the AvatarItem view binding.
            ButterKnife.bind(this, itemView);
        }

        public void setThumbnail(ProfileImageDto.Thumbnail thumbnail) {
            this.thumbnail = thumbnail;
        }

        @OnClick(R.id.img_avatar)
        void selectAvatar() {
            String imageId = thumbnail.thumbnailUrlType;
            String imageUrl = thumbnail.thumbnailUrl;

            Intent data = new Intent();
            data.putExtra("profile_image_id", imageId);
            data.putExtra("profile_image_url", imageUrl);
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }
}
