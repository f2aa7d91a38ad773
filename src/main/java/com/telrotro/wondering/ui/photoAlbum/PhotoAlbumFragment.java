/*
 * Shows a user's photos in a three-column staggered paged list and, when the host asks for it,
 * lets the user add and delete photos. PageRecycleView drives paging through the CallBack, which
 * calls loadData. Subscriber turns each page into list items and, on the first page, puts an add
 * card and a delete-mode toggle at the head when buttons are wanted. A picked photo goes from
 * onActivityResult through ImageUtil to doUploadFile. There an Uploader sends the file,
 * PhotoApi.uploadPhoto registers it, and UploadSubscriber inserts the new card after the buttons.
 * The firstLoad, isdeleteState and photos fields carry state between these callbacks.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.PageRecycleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import rx.android.schedulers.AndroidSchedulers;

/**
 * desc   : 发表照片
 */
public class PhotoAlbumFragment extends BaseFragment {

    /**
     * Both view fields are filled by ButterKnife.inject in onFragmentLayoutInit and are null
     * before that call.
     */
    @InjectView(R.id.recyclerView)
    PageRecycleView recyclerView;
    @InjectView(R.id.no_pic)
    ImageView no_pic;

    /**
     * Argument key read in onCreateView; when true, the first page gets the add and delete cards
     * and the empty-state image is never shown.
     */
    public static final String NEEDBUNTTON = "is_need_button";
    /**
     * Page size handed to the list, and also the end-of-data threshold in Subscriber: a page with
     * fewer than 20 items stops further loads.
     */
    public static  final int PAGESIZE=20;

    private boolean isNeedButton;
    /**
     * The empty state and the button insertion depend on this flag. It is cleared once the first
     * page has been shown in the list.
     */
    private boolean firstLoad = true;
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 2;

    /**
     * True while photo cards show their delete icon; the toggle card flips it, and onDeleteSuccess
     * resets it when only the buttons remain.
     */
    private boolean isdeleteState = false;
    /**
     * Paths from the last picker result. UploadSubscriber uses the first path as the new card's local
     * image, then sets this to null.
     */
    List<String> photos = null;

    /**
     * Three equal columns; PhotoCard sizes its image to a third of the usable screen width to fit
     * them.
     */
    final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3,
            StaggeredGridLayoutManager.VERTICAL);

    @Override
    protected void onFragmentLayoutInit() {
        // Must run first, because the calls below use recyclerView, which this fills from the root
        // view.
        ButterKnife.inject(this, getFragmentViewRoot());
        recyclerView.setLayoutManager(mLayoutManager);
        // Pull-to-refresh and the top button are turned off, so paging is the only way the list
        // asks for data.
        recyclerView.setIsNeedRefresh(false);
        recyclerView.setPageSize(PAGESIZE);
        recyclerView.setIsNeedTopBunton(false);
        recyclerView.setCallBack(new PageRecycleView.CallBack() {
            @Override
            public void initRecyclerView(RecyclerView rv) {
            }

            // Only the first load shows the loading dialog; refresh and next page load silently.
            // All three go through loadData, with cursor 0 for the first load and for refresh.
            @Override
            public void firstLoadData(int pagesize) {
                showLoadingDialog();
                loadData(0, pagesize);
            }

            @Override
            public void refreshData(int pagesize) {
                loadData(0, pagesize);
            }

            @Override
            public void lodeNextPage(int cursor, int pagesize) {
                loadData(cursor, pagesize);
            }

            @Override
            public void onRecyclerViewScrollStateChanged() {
            }

            @Override
            public void onRecyclerViewScrolled() {
            }
        });
        recyclerView.setAdapterCallBack(new PageRecycleView.AdapterCallBack() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

                // Every item, the two buttons included, uses the same PhotoCard view.
                return new PhotoAlbumFragment.PhotoCardViewHolder(new PhotoCard(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final PhotoCardViewHolder photoCardViewHolder = (PhotoCardViewHolder) holder;
                final Photo photo = (Photo) recyclerView.getItems().get(position);

                // setData picks the image and background from the photo id; the lines below only
                // adjust the delete icon and the toggle's picture.
                photoCardViewHolder.itemView.setData(photo);

                // -1 is the "add" button, -2 the "delete mode" toggle
                if (photo.id == PhotoCard.ADDPHOTO || photo.id == PhotoCard.DELETEPHOTO) {
                    photoCardViewHolder.itemView.delete_icon.setVisibility(View.GONE);
                    // The toggle shows the cancel picture while delete mode is on, so the next tap
                    // leaves the mode. This overrides the background setData just set.
                    if (photo.id == PhotoCard.DELETEPHOTO) {
                        if (isdeleteState) {
                            photoCardViewHolder.itemView.photo.setBackgroundResource(R.drawable.cancel_photo);
                        } else {
                            photoCardViewHolder.itemView.photo.setBackgroundResource(R.drawable.delete_photo);
                        }
                    }
                } else {
                    // Real photos show the delete icon only in delete mode; a tap on that icon
                    // sends the delete request from PhotoCard.
                    if (isdeleteState) {
                        photoCardViewHolder.itemView.delete_icon.setVisibility(View.VISIBLE);
                    } else {
                        photoCardViewHolder.itemView.delete_icon.setVisibility(View.GONE);
                    }
                }

                // A new listener is set on each bind, so it captures this item's photo and its
                // position at bind time.
                photoCardViewHolder.itemView.setEventListener(new PhotoCard.EventListener() {
                    @Override
                    public void onPhotoClick() {
                        if (photo.id == PhotoCard.ADDPHOTO) {
                            // In delete mode the add card ignores taps.
                            if (!isdeleteState) {
                                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                                // One photo per pick, with the camera allowed; the result returns
                                // to onActivityResult under REQUEST_CODE.
                                intent.setPhotoCount(1);
                                intent.setShowCamera(true);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        } else if (photo.id == PhotoCard.DELETEPHOTO) {
                            // Flips the mode, then rebinds the cards so the icons and the toggle
                            // picture follow it.
                            isdeleteState = isdeleteState ? false : true;
                            recyclerView.notityAdapter();
                        } else {
                            Intent intent = new Intent(getActivity(), MPhotoPagerActivity.class);
                            // skip the two button items at the head of the list
                            intent.putExtra("current_item", isNeedButton ? position - 2 : position);
                            intent.putExtra("report_type", 5);
                            ArrayList<String> imgs = new ArrayList<>();
                            ArrayList<Integer> ids = new ArrayList<>();
                            // Only real photos (id > 0) are collected, in list order, so the pager
                            // index matches position minus the button offset. Example: in [add,
                            // delete, p1, p2, p3], position 4 is p3, which is index 2 in imgs.
                            for (Object object : recyclerView.getItems()) {
                                Photo p = (Photo) object;
                                if (p.id > 0) {
                                    // The pager gets each photo's original-size file.
                                    imgs.add(GsonHelper.getAsString(p.file, "file_ori"));
                                    ids.add(p.id);
                                }
                            }
                            intent.putExtra("ids", ids);
                            intent.putExtra("photos", imgs);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                    }

                    @Override
                    public void onDeleteSuccess() {
                        // Runs after the server confirmed the delete; removing the card shifts the
                        // later items down by one.
                        recyclerView.getItems().remove(position);
                        // With the buttons at the head, a size of 2 means no photos are left.
                        // Delete mode then ends and the toggle at index 1 is removed, leaving the
                        // add card alone, the same as after an empty first page.
                        if (recyclerView.getItems().size() == 2) {
                            isdeleteState = false;
                            recyclerView.getItems().remove(1);

                        }

                        // Rebinding the cards also resets each listener with the new positions.
                        recyclerView.notityAdapter();
                    }
                });
            }
        });
        recyclerView.setHeadOrFooterCallBack(new PageRecycleView.HeadOrFooterCallBack() {
            @Override
            public View addHeader() {
                // No header; the footer is the works_list_footer layout with its image made
                // visible.
                return null;
            }

            @Override
            public View addFooter() {
                View mRootFooter = LayoutInflater.from(getActivity()).inflate(R.layout.
                        works_list_footer, null);
                ((ImageView) mRootFooter.findViewById(R.id.footer_img))
                        .setVisibility(View.VISIBLE);
                return mRootFooter;
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only confirmed results from this fragment's picker request.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                // Kept in the field so UploadSubscriber can use the local path as the new card's
                // image.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0)
                    ImageUtil.checkImageFileAndUpload(photos.get(0), getActivity(), new ImageUtil.UploadListener() {

                        @Override
                        public void upLoad(String filePath) {
                            doUploadFile(filePath);
                        }
                    });
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.photo_album_fragment);
        // getArguments() must be non-null here, so the fragment has to be created with a bundle.
        isNeedButton = getArguments().getBoolean(NEEDBUNTTON);
        return getFragmentViewRoot();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps a typed PhotoCard reference so the binding code reaches its views without casting.
     */
    public static class PhotoCardViewHolder extends RecyclerView.ViewHolder {
        PhotoCard itemView;

        public PhotoCardViewHolder(PhotoCard itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Fetches one page starting at cursor; without a connection it only shows the no-network
     * toast.
     */
    public void loadData(int cursor, int pageSize) {
        if (NetworkUtil.isNetConnecting()) {
            // userId stays 0 outside UserProfileActivity, and PhotoApi then leaves target_user_id
            // out of the request.
            int userId=0;
            if(getActivity() instanceof UserProfileActivity){
                UserProfileActivity activity = (UserProfileActivity) getActivity();
                userId = activity.mUserId;
            }

            // Results are observed on the main thread because Subscriber changes views.
            PhotoApi.getPhotoList(cursor, pageSize,0,userId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber(this));
        } else {
            NoWebConfig.noWebToast();
        }
    }

    /**
     * Turns a page of photos into list items, reaching the fragment through getHost().
     */
    static class Subscriber extends SubscriberWithWeakHost<PhotoWrapper, PhotoAlbumFragment> {
        public Subscriber(PhotoAlbumFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            if (getHost() == null || getHost().getActivity() == null) return;
            ExceptionUtil.handleException(getHost().getActivity(), e);
        }

        @Override
        public void doOnNext(PhotoWrapper wrapper) {
            if (wrapper == null) {
                return;
            }
            getHost().hideLoadingDialog();
            //  装饰好数据数据
            if (wrapper.list.size() < PAGESIZE) {
                getHost().recyclerView.HasNextPage(false);
            } else {
                getHost().recyclerView.HasNextPage(true);
            }

            // The empty-state image appears only when the first page is empty and there are no
            // buttons. With buttons, an empty first page still shows the list with the add card
            // alone.
            if (wrapper.list.size() == 0 && getHost().firstLoad && !getHost().isNeedButton) {
                getHost().recyclerView.setVisibility(View.GONE);
                getHost().no_pic.setVisibility(View.VISIBLE);
            } else {
                getHost().recyclerView.setVisibility(View.VISIBLE);
                getHost().no_pic.setVisibility(View.GONE);
                // Buttons are added only on the first page. Inserting DELETEPHOTO and then
                // ADDPHOTO at index 0 gives [add, delete, photos...]. With no photos the toggle is
                // left out, since there is nothing to delete.
                if (getHost().isNeedButton && getHost().firstLoad) {
                    if (wrapper.list.size() > 0) {
                        wrapper.list.add(0, new Photo(PhotoCard.DELETEPHOTO));
                        wrapper.list.add(0, new Photo(PhotoCard.ADDPHOTO));
                    } else {
                        wrapper.list.add(0, new Photo(PhotoCard.ADDPHOTO));
                    }
                }
                // Cleared only once a page is shown, so later pages get no buttons and cannot show
                // the empty state. The flag stays true while the list is hidden as empty.
                getHost().firstLoad = false;
                getHost().recyclerView.initData(wrapper.list);
            }
        }

    }

    /**
     * Picks the upload type from the extension, ignoring case: a.PNG gives png and b.jpeg gives
     * jpeg. Any other extension shows the forbidden-file toast and stops.
     */
    private void doUploadFile(final String filePath) {
        showLoadingDialog();
        IUpload.FileType type;
        if (filePath.toLowerCase().endsWith(".png")) {
            type = IUpload.FileType.png;
        } else if (filePath.toLowerCase().endsWith(".gif")) {
            type = IUpload.FileType.gif;
        } else if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg")) {
            type = IUpload.FileType.jpeg;
        } else {
            Log.e("path============", filePath);
            Toast.makeText(getActivity(), getResources().getString(R.string.forbidden_file), Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
            return;
        }
        if (TextUtils.isEmpty(filePath))
            return;
        // A missing file ends with the upload-failure toast and hides the dialog.
        File file = new File(filePath);
        if (file.exists()) {
            Uploader upload = new Uploader() {

                @Override
                protected void onPostExecute(UploadResult result) {
                    if (result != null) {
                        if (TextUtils.isEmpty(result.getUrl()) || "false".equals(result.getUrl())) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                            hideLoadingDialog();
                        } else {
                            PhotoApi.uploadPhoto(result.getFilename(), 0).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new UploadSubscriber(PhotoAlbumFragment.this));
                        }
                    } else {
                        hideLoadingDialog();
                    }
                    super.onPostExecute(result);
                }
            };
            upload.upload(file, type, true);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
        }
    }


    /**
     * Adds the newly registered photo to the list and hides the loading dialog.
     */
    static class UploadSubscriber extends SubscriberWithWeakHost<UpLoadPhotoWrapper, PhotoAlbumFragment> {
        public UploadSubscriber(PhotoAlbumFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            if (getHost() == null || getHost().getActivity() == null) return;
            ExceptionUtil.handleException(getHost().getActivity(), e);
        }

        @Override
        public void doOnNext(UpLoadPhotoWrapper wrapper) {
            // Needs both the server's new photo id and the picked local path. Both file_s and
            // file_ori are set to that path, so the pager also opens the local file.
            if (wrapper != null && wrapper.detail.size() > 0 && getHost().photos != null && getHost().photos.size() > 0) {
                Photo photo = new Photo(wrapper.detail.get(0).photo_id);
                photo.file = new JsonObject();
                photo.file.addProperty("file_s", getHost().photos.get(0));
                photo.file.addProperty("file_ori", getHost().photos.get(0));
                // One item means only the add card is there. The photo goes to index 1 and the
                // toggle is inserted before it, giving [add, delete, photo]. Otherwise the photo
                // goes to index 2, right after both buttons, so the newest comes first.
                if (getHost().recyclerView.getItems().size() == 1) {
                    getHost().recyclerView.getItems().add(1, photo);
                    getHost().recyclerView.getItems().add(1, new Photo(PhotoCard.DELETEPHOTO));
                } else {
                    getHost().recyclerView.getItems().add(2, photo);
                }
                getHost().hideLoadingDialog();
                getHost().recyclerView.notityAdapter();
                // Cleared so that a later response without a fresh pick adds no card.
                getHost().photos = null;
            }
        }
    }

}
