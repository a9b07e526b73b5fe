/*
 * Shows one category of videos as a list that keeps loading further pages, with native ad content
 * placed in rows at a fixed interval. Page 1 is requested in onCreate, and the adapter built in
 * onViewCreated receives rows as responses arrive. When binding nears the end of the list, the
 * adapter's bottom-reached listener asks for currentPage plus one while TOTAL_PAGES is larger. A
 * response whose code is 1 or 2 takes a retry path instead: goNext here, or MyApplication.goNext
 * followed by a repeat request after 2000 ms. All these callbacks share videoModel, currentPage,
 * TOTAL_PAGES and apiInterface, and row taps go to an OnVideoTouchInterface host.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_LoadingDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.OnBottomReachedListener;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoModel;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint check suppressed here reports fragments that have a constructor with arguments, because
 * the system rebuilds fragments through the no-argument constructor. onAttach covers that case by
 * taking the callback from the host.
 */
@SuppressLint("ValidFragment")
public class Tech_TabFragment extends Fragment implements NativeAdsManager.Listener {

    FragmentActivity listener;
    PaginationAdapter paginationAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressBar progessBar;
    ImageView button_top;
    /**
     * Holds the body of whichever response arrived last, from any request in this class. The
     * bottom-reached check reads its data list and exclude value, so each response changes what
     * the next page request sends.
     */
    VideoModel videoModel;
    Tech_APIInterface apiInterface;
    /**
     * Page number most recently requested. It is raised by one before a next-page call is sent,
     * and set back to 1 in onCreate and changeData.
     */
    public int currentPage = 1;
    /**
     * Set from the count field of a page-1 data response in onCreate, changeData and goNext. More
     * pages load only while it is larger than currentPage, so while it stays 0 nothing past page 1
     * is requested.
     */
    public int TOTAL_PAGES = 0;
    Boolean isLoading = true;
    Boolean isLastPage = false;
    /**
     * Receives row taps from the adapter; set either by the one-argument constructor or, failing
     * that, from the host in onAttach.
     */
    OnVideoTouchInterface onVideoTouchInterface;
    /**
     * Becomes true in onAdsLoaded. The adapter pulls new ads from the manager only while it is
     * true, and sets it back to false when pulling one throws.
     */
    Boolean mNativeAdsBoolean = false;

    /**
     * Used when the host creates the tab itself and hands over the tap callback directly.
     */
    public Tech_TabFragment(OnVideoTouchInterface onVideoTouchInterface) {
        this.onVideoTouchInterface = onVideoTouchInterface;
    }


    /**
     * Needed for the system to recreate the fragment; the callback is then filled in by onAttach.
     */
    public Tech_TabFragment() {
    }


    /**
     * Created in onViewCreated and shared with the adapter, which pulls ads from it and asks it to
     * load again after a failed pull.
     */
    private NativeAdsManager mNativeAdsManager;
    private final static String TAG = "TabFragment";

    /**
     * Called by the ads manager once its ads are ready. If the fragment is no longer attached, the
     * flag stays false and ad rows stay empty.
     */
    @Override
    public void onAdsLoaded() {
        if (getActivity() == null) {
            return;
        }
        mNativeAdsBoolean = true;
    }


    /**
     * Only logs the message. mNativeAdsBoolean is left as it was, so rows bound while it is false
     * show no ad.
     */
    @Override
    public void onAdError(AdError adError) {
        Log.d(TAG, "onAdError: " + adError.getErrorMessage());
    }



    /**
     * Implemented by the host to act on the three tappable parts of a video row.
     */
    public interface OnVideoTouchInterface {
        /**
         * Called when the thumbnail is tapped, with the row's data and its getOriginalVideo value.
         */
        void OnvideoTouch(VideoData videoData, String originalVideo);

        /**
         * Gets the row's own views, so the host can show download progress inside that row and
         * change its "Download" or "Use now" label.
         */
        void OnCreateVideo(VideoData videoData, String newVideo, RelativeLayout loader, RelativeLayout mainLoader, ProgressBar progressDownload, TextView txtProgress, TextView tv_create);

        /**
         * Like OnCreateVideo, this hands over the row's progress views so the host can report
         * progress in the tapped row.
         */
        void OnShareVideo(VideoData videoData, ImageView newVideo, RelativeLayout mainLoader, ProgressBar progressDownload, TextView txtProgress);
    }

    /**
     * The cast to FragmentActivity throws ClassCastException for an Activity of another type. When
     * no callback was passed in, the host must also implement OnVideoTouchInterface, or the second
     * cast throws in the same way.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            listener = (FragmentActivity) context;
            // A fragment the system recreated through the no-argument constructor takes its
            // callback from the host here.
            if (onVideoTouchInterface == null) {
                onVideoTouchInterface = (OnVideoTouchInterface) context;
            }
        }
    }

    /**
     * Starts loading page 1 before any view exists. A non-cancelable loading dialog is shown first
     * and closed by a data response or a failure; for code 1 or 2 it is handed to goNext, which
     * closes it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Tech_LoadingDialog dialog = new Tech_LoadingDialog();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "");

        currentPage = 1;
        // A fresh service from the shared client. The same field is reused by every later callback
        // in this class.
        apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
        // Sends the category_Id fragment argument (0 if absent), the filter from getPreference,
        // and page 1, along with the current MyApplication.apitoken.
        apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage)
                .enqueue(new Callback<VideoModel>() {
                    @Override
                    public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {

                        try {
                            videoModel = response.body();
                            // Any code other than 1 and 2 counts as a data response. Codes 1 and 2
                            // go to goNext, which gets a new token and asks again.
                            if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                try {
                                    // The total page count is taken only from page-1 responses;
                                    // later pages do not change it.
                                    TOTAL_PAGES = videoModel.getData().getCount();
                                    paginationAdapter.addAll(response.body().getData().getData());
                                    paginationAdapter.notifyDataSetChanged();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                try {
                                    // run() is called directly, so dismiss happens at once on the
                                    // callback's thread, the main thread for Retrofit on Android.
                                    // Dismissing after the host saved its state throws
                                    // IllegalStateException, which is caught and printed.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    };
                                    runnable.run();


                                } catch (IllegalStateException exception) {
                                    exception.printStackTrace();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            } else {
                                // The dialog stays up through goNext and is closed there once a
                                // data response or a failure arrives.
                                goNext(getActivity(), dialog);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoModel> call, Throwable t) {
                        try {
                            System.out.print(t);
                            call.cancel();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            };
                            runnable.run();

                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });


    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    /**
     * Wires the list, the ads manager and the adapter, and installs the paging listener that
     * requests pages after page 1.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        progessBar = view.findViewById(R.id.progessBar);
        button_top = view.findViewById(R.id.button_top);

        // A vertical, non-reversed list.
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // An ID that is not set yet is taken from the facebook_native resource.
        if (MyApplication.FBNativeID == null) {
            MyApplication.FBNativeID = getResources().getString(R.string.facebook_native);
        }
        // Asks the manager for up to 5 ads under the configured placement ID.
        mNativeAdsManager = new NativeAdsManager(getActivity(), MyApplication.FBNativeID, 5);
        mNativeAdsManager.loadAds();
        // Registers this fragment so onAdsLoaded and onAdError flip or leave mNativeAdsBoolean.
        mNativeAdsManager.setListener(this);

        // The adapter shares the ads manager, and its list is filled by the response callbacks
        // through addAll.
        paginationAdapter = new PaginationAdapter(getContext(), mNativeAdsManager);
        recyclerView.setAdapter(paginationAdapter);



        // Called from onBindViewHolder when the row five from the end is bound. It fetches the
        // next page and appends it, taking one of two request forms depending on the filter value.
        paginationAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                try {
                    // A next page is asked for only if the last response had a non-empty list and
                    // more pages remain. For example, with TOTAL_PAGES 3 and currentPage 3 nothing
                    // is sent.
                    if (videoModel.getData().getData() != null && videoModel.getData().getData().size() > 0 && TOTAL_PAGES > currentPage) {
                        apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
                        // The page number is raised before the call is made, so a second bottom
                        // reach while this request is in flight asks for the page after it.
                        currentPage = currentPage + 1;
                        // Filter value 3 uses the paged endpoint, which also sends the exclude
                        // value from the previous response; other values page by number only.
                        if (getPreference(getActivity()) == 3) {
                            // Read into a local before the request, because videoModel is
                            // overwritten by the response before a delayed retry could read it.
                            final String exclude = videoModel.getData().getExclude();
                            apiInterface.getVideoDataPage(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage, videoModel.getData().getExclude()).enqueue(new Callback<VideoModel>() {
                                @Override
                                public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                    try {
                                        videoModel = response.body();
                                        // On a data response the page is appended and the bottom
                                        // spinner hidden; codes 1 and 2 take the delayed retry
                                        // below.
                                        if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                            try {
                                                paginationAdapter.addAll(response.body().getData().getData());
                                                paginationAdapter.notifyDataSetChanged();
                                                progessBar.setVisibility(View.GONE);
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        } else {
                                            // Only MyApplication.goNext is called here, not this
                                            // class's goNext. The repeat request is sent 2000 ms
                                            // later with whatever MyApplication.apitoken then
                                            // holds.
                                            MyApplication.goNext(getActivity());
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The retry asks again for the page and exclude value
                                                    // of the failed call, with the refreshed token.
                                                    apiInterface.getVideoDataPage(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage, exclude)
                                                            .enqueue(new Callback<VideoModel>() {
                                                                @Override
                                                                public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                                                    try {
                                                                        videoModel = response.body();
                                                                        // This retry tests only for code 2, so a code-1
                                                                        // response falls into the append branch.
                                                                        if (videoModel.getCode() != 2) {
                                                                            try {
                                                                                paginationAdapter.addAll(response.body().getData().getData());
                                                                                paginationAdapter.notifyDataSetChanged();
                                                                                progessBar.setVisibility(View.GONE);
                                                                            } catch (Exception exception) {
                                                                                exception.printStackTrace();
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<VideoModel> call, Throwable t) {
                                                                    try {
                                                                        System.out.print(t);
                                                                        call.cancel();
                                                                    } catch (Exception e1) {
                                                                        e1.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }, 2000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<VideoModel> call, Throwable t) {
                                    // Prints and cancels; nothing is appended and currentPage
                                    // keeps its raised value.
                                    try {
                                        System.out.print(t);
                                        call.cancel();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // The request has the same shape as the first-page call, with the
                            // raised page number.
                            apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage)
                                    .enqueue(new Callback<VideoModel>() {
                                        @Override
                                        public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                            try {
                                                videoModel = response.body();
                                                // Here only code 2 takes the delayed retry path.
                                                if (videoModel.getCode() == 2) {
                                                    MyApplication.goNext(getActivity());
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Asks again for currentPage as it stands when the
                                                            // delay ends.
                                                            apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage)
                                                                    .enqueue(new Callback<VideoModel>() {
                                                                        @Override
                                                                        public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                                                            try {
                                                                                videoModel = response.body();
                                                                                // A data response is appended here; codes 1 and 2
                                                                                // call MyApplication.goNext again.
                                                                                if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                                                                    try {
                                                                                        paginationAdapter.addAll(response.body().getData().getData());
                                                                                        paginationAdapter.notifyDataSetChanged();
                                                                                        progessBar.setVisibility(View.GONE);
                                                                                    } catch (Exception exception) {
                                                                                        exception.printStackTrace();
                                                                                    }
                                                                                } else {
                                                                                    MyApplication.goNext(getActivity());
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(Call<VideoModel> call, Throwable t) {
                                                                            try {
                                                                                System.out.print(t);
                                                                                call.cancel();
                                                                            } catch (Exception e1) {
                                                                                e1.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }, 2000);
                                                } else {
                                                    // Any code but 2, 1 included, goes to this append
                                                    // branch.
                                                    try {
                                                        paginationAdapter.addAll(response.body().getData().getData());
                                                        paginationAdapter.notifyDataSetChanged();
                                                        progessBar.setVisibility(View.GONE);
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<VideoModel> call, Throwable t) {

                                            try {
                                                System.out.print(t);
                                                call.cancel();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                        }

                    }
                } catch (Exception e) {
                    // Before the first response videoModel is null, so a bottom reach then throws
                    // here and is only printed.
                    e.printStackTrace();
                }
            }
        });


        // Scrolls the list back to the first row and hides the button. onBindViewHolder shows it
        // again when a row at position 5 or later is bound.
        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
                button_top.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Only the activity reference is cleared; the tap callback is kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Inflates one layout for every row, and fills the ad part of that layout on rows whose
     * position is a multiple of the ad frequency. It also triggers paging and the scroll-to-top
     * button from the positions it binds.
     */
    public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * Video rows in display order. Each adapter position maps to the same index here, ad rows
         * included.
         */
        private List<VideoData> movies = new ArrayList<>();
        OnBottomReachedListener onBottomReachedListener;
        /**
         * Ads already pulled, indexed by ad slot. A null entry records a slot where pulling an ad
         * threw.
         */
        private List<NativeAd> mAdItems;
        private NativeAdsManager mNativeAdsManager;
        /**
         * Doubles as the view type and as the position that is never an ad row, position 0.
         */
        private final static int POST_TYPE = 0;
        private final static int AD_TYPE = 1;
        /**
         * Position of the row bound last, compared by setAnimation to pick the animation
         * direction; it starts at -1 so the first bind counts as moving down.
         */
        private int lastPosition = -1;

        PaginationAdapter(Context context, NativeAdsManager nativeAdsManage) {
            this.context = context;
            this.mNativeAdsManager = nativeAdsManage;
            mAdItems = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return getViewHolder(parent, LayoutInflater.from(parent.getContext()));
        }

        @NonNull
        private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
            View v1 = inflater.inflate(R.layout.adepter_video, parent, false);
            return new MovieVH(v1);
        }

        /**
         * Fills one row from movies at the same position, triggers paging and the top button, and
         * on ad positions also fills the ad views of the same row.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            setAnimation(holder.itemView, position);
            VideoData movie = movies.get(position);
            MovieVH movieVH = (MovieVH) holder;
            // Glide is tied to the host activity, so loads stop with it.
            Glide.with(getActivity()).load(movie.getThumbnail()).into(movieVH.imageView);
            // Only the file name of the black-screen video is used. If a file with that name
            // exists in MyApplication.blackvideofolder, the row says "Use now", otherwise
            // "Download".
            File blackScreenVideo = new File(movie.getBlackScreenVideo());
            File file = new File(MyApplication.blackvideofolder, blackScreenVideo.getName());
            if (file.exists()) {
                movieVH.tv_create.setText("Use now");
            } else {
                movieVH.tv_create.setText("Download");
            }


            movieVH.tv_name.setText(movie.getTitle());
            // View and download counts are shortened by formatNumber, for example 1500 becomes
            // "1.5K".
            movieVH.tv_view.setText(formatNumber(movie.getIsView()));
            movieVH.tv_share.setText(formatNumber(movie.getIsDownload()));
            movieVH.tv_download.setText(movie.getDatetime());


            // The three listeners capture this position's data and views, and are replaced each
            // time the holder is rebound.
            movieVH.iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoTouchInterface.OnCreateVideo(movie, movie.getBlackScreenVideo(), movieVH.iv_next, movieVH.lv_progress, movieVH.progressDownload, movieVH.txtProgress, movieVH.tv_create);
                }
            });

            movieVH.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoTouchInterface.OnShareVideo(movie, movieVH.iv_share, movieVH.lv_progress, movieVH.progressDownload, movieVH.txtProgress);
                }
            });

            movieVH.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoTouchInterface.OnvideoTouch(movie, movie.getOriginalVideo());
                }
            });
            try {
                // With one item or none, neither paging nor the spinner is touched.
                if (movies.size() > 1) {
                    try {
                        // Paging starts five rows before the end. For example, with 20 items,
                        // binding position 15 calls onBottomReached once.
                        if (position == movies.size() - 5) {
                            try {
                                onBottomReachedListener.onBottomReached(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // When the last row is bound and more pages remain, the spinner is shown;
                        // the paging callbacks hide it after appending.
                        if (position == movies.size() - 1) {
                            if (TOTAL_PAGES > currentPage) {
                                progessBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // The scroll-to-top button follows the position of the row bound last: it is hidden
            // for rows 0 to 4 and shown from row 5 on.
            if (position < 5) {
                button_top.setVisibility(View.GONE);
            } else {
                button_top.setVisibility(View.VISIBLE);
            }
            // The ad part of the row is filled only for rows the type check marks as ads.
            if (getItemViewType(position) == AD_TYPE) {
                NativeAd nativeAd;
                // Ads are cached per ad slot, position divided by the display frequency, less one,
                // as ad rows start at the first multiple. For example, with a frequency of 5,
                // position 10 uses slot 1. Rebinding the same row then shows the same ad instead of
                // pulling a new one.
                if (mAdItems.size() > position / MyApplication.sNative_AD_DISPLAY_FREQUENCY - 1) {
                    // A cached ad is reused for this slot.
                    nativeAd = mAdItems.get(position / MyApplication.sNative_AD_DISPLAY_FREQUENCY - 1);
                } else {
                    nativeAd = null;
                    // A new ad is pulled only while the manager has reported loaded ads; otherwise
                    // the row is bound with no ad and nothing is cached.
                    if (mNativeAdsBoolean) {
                        nativeAd = mNativeAdsManager.nextNativeAd();
                        try {
                            // An invalidated ad is still used for this binding but is not cached,
                            // so the slot pulls again on its next bind.
                            if (!nativeAd.isAdInvalidated()) {
                                mAdItems.add(nativeAd);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nativeAd = null;
                            mAdItems.add(null);
                            mNativeAdsManager.loadAds();
                            mNativeAdsBoolean = false;
                        }
                    }
                }
                // The ad card is made visible even when no ad is available, in which case its
                // fields keep whatever they held before.
                movieVH.adsid.setVisibility(View.VISIBLE);
                // Clearing the container first keeps a rebound row from stacking a second options
                // view.
                movieVH.adChoicesContainer.removeAllViews();
                if (nativeAd != null) {
                    movieVH.tvAdTitle.setText(nativeAd.getAdvertiserName());
                    movieVH.tvAdBody.setText(nativeAd.getAdBodyText());
                    movieVH.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                    movieVH.tvAdSponsoredLabel.setText("Sponsored");
                    movieVH.tv_ads_text.setText(nativeAd.getAdCallToAction());
                    movieVH.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ?
                            View.VISIBLE : View.INVISIBLE);
                    // The ads library's options view, built for this ad and layout, goes first in
                    // the container.
                    AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd,
                            movieVH.nativeAdLayout);
                    movieVH.adChoicesContainer.addView(adOptionsView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(movieVH.ivAdIcon);
                    clickableViews.add(movieVH.mvAdMedia);
                    clickableViews.add(movieVH.btnAdCallToAction);
                    // Only the icon, media and call-to-action views react to taps; the ad text
                    // does not.
                    nativeAd.registerViewForInteraction(
                            movieVH.nativeAdLayout,
                            movieVH.mvAdMedia,
                            movieVH.ivAdIcon,
                            clickableViews);

                    movieVH.ad_unit.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "onBindViewHolder: Null Value error");
                }
            }

        }

        /**
         * Counts only video rows, because ad rows share positions with videos rather than adding
         * extra ones.
         */
        @Override
        public int getItemCount() {
            return movies == null ? 0 : movies.size();
        }

        /**
         * Returns the position itself, so an ID belongs to a position and not to a video.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Position 0 is always a post. Other positions are ads when divisible by
         * MyApplication.sNative_AD_DISPLAY_FREQUENCY; with a frequency of 5, positions 5, 10 and
         * 15 are ad rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == POST_TYPE) {
                return POST_TYPE;
            }
            return position % MyApplication.sNative_AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;
        }

        /**
         * Set once from onViewCreated; while it is unset, the call in onBindViewHolder throws and
         * is caught.
         */
        void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
            this.onBottomReachedListener = onBottomReachedListener;
        }

        /**
         * Appends one video and announces a single inserted row at the end.
         */
        void add(VideoData r) {
            movies.add(r);
            notifyItemInserted(movies.size() - 1);
        }

        /**
         * Empties the list, replaces it with a new one, and redraws all rows.
         */
        void removeAll() {
            movies.clear();
            movies = new ArrayList<>();
            notifyDataSetChanged();
        }

        /**
         * Adds each video through add, so every item gets its own insert notice; the callers also
         * call notifyDataSetChanged afterwards.
         */
        void addAll(List<VideoData> moveResults) {
            for (VideoData result : moveResults) {
                add(result);
            }
        }

        /**
         * Looks the video up by equals. If it is not in the list, nothing changes.
         */
        void remove(VideoData r) {
            int position = movies.indexOf(r);
            if (position > -1) {
                movies.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * Rows reached while the position grows, as when scrolling down, use anim_scale_down, and
         * others use anim_scale_up. The row just animated becomes the new comparison point.
         */
        private void setAnimation(View viewToAnimate, int position) {
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), (position > lastPosition) ? R.anim.anim_scale_down : R.anim.anim_scale_up);
                viewToAnimate.startAnimation(animation);
                this.lastPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Groups by powers of 1000. For 2,300,000, log(2,300,000)/log(1000) is about 2.12, so exp
         * is 2, giving 2.3 and the suffix at index 1, "2.3M". Values under 1000 are printed as
         * they are, and String.format uses the default locale's decimal mark.
         */
        String formatNumber(long count) {
            if (count < 1000) return "" + count;
            int exp = (int) (Math.log(count) / Math.log(1000));
            return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
        }

        /**
         * Holds both the video views and the ad views of one row, since each row inflates the same
         * layout.
         */
        class MovieVH extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView tv_name, tv_view, tv_share, tv_download, tv_create;
            RelativeLayout iv_next;
            ImageView iv_share;
            RelativeLayout lv_progress;
            ProgressBar progressDownload;
            TextView txtProgress;
            CardView adsid;
            NativeAdLayout nativeAdLayout;
            MediaView mvAdMedia;
            TextView tvAdTitle, tvAdBody, tvAdSocialContext, tvAdSponsoredLabel, tv_ads_text;
            RelativeLayout btnAdCallToAction;
            MediaView ivAdIcon;
            LinearLayout adChoicesContainer, ad_unit;

            /**
             * Looks up every view once, so binding does no searches.
             */
            MovieVH(View v1) {
                super(v1);
                imageView = v1.findViewById(R.id.video_thumb);
                tv_name = v1.findViewById(R.id.tv_name);
                iv_next = v1.findViewById(R.id.iv_next);
                tv_view = v1.findViewById(R.id.tv_view);
                tv_share = v1.findViewById(R.id.tv_share);
                iv_share = v1.findViewById(R.id.iv_share);
                tv_download = v1.findViewById(R.id.tv_download);
                tv_create = v1.findViewById(R.id.tv_create);
                lv_progress = v1.findViewById(R.id.lv_progress);
                progressDownload = v1.findViewById(R.id.progressDownload);
                txtProgress = v1.findViewById(R.id.txtProgress);

                // Ad views exist on every row but are filled in only on ad positions.
                adsid = v1.findViewById(R.id.adsid);
                nativeAdLayout = v1.findViewById(R.id.native_ad_layout);
                mvAdMedia = v1.findViewById(R.id.native_ad_media);
                tvAdTitle = v1.findViewById(R.id.native_ad_title);
                tvAdBody = v1.findViewById(R.id.native_ad_body);
                tvAdSocialContext = v1.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = v1.findViewById(R.id.native_ad_sponsored_label);
                tv_ads_text = v1.findViewById(R.id.tv_ads_text);
                btnAdCallToAction = v1.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = v1.findViewById(R.id.native_ad_icon);
                adChoicesContainer = v1.findViewById(R.id.ad_choices_container);
                ad_unit = v1.findViewById(R.id.ad_unit);

            }
        }
    }


    /**
     * Only calls the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Reloads the list from page 1 under the current filter and token, with a loading dialog shown
     * while it waits. Exceptions thrown while starting the request, for example when arguments are
     * missing, are caught and printed.
     */
    public void changeData() {
        currentPage = 1;
        try {
            final Tech_LoadingDialog dialog = new Tech_LoadingDialog();
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "");
            apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
            // Page 1 is sent as a literal, matching the reset of currentPage above.
            apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), 1)
                    .enqueue(new Callback<VideoModel>() {
                        @Override
                        public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                            if (paginationAdapter != null) {
                                try {
                                    // Old rows are cleared only when the response arrives, so the
                                    // list keeps showing them while the request is pending.
                                    paginationAdapter.removeAll();
                                    videoModel = response.body();
                                    if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                        try {
                                            TOTAL_PAGES = videoModel.getData().getCount();
                                            paginationAdapter.addAll(response.body().getData().getData());
                                            paginationAdapter.notifyDataSetChanged();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        try {
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();
                                                }
                                            };
                                            runnable.run();

                                        } catch (IllegalStateException exception) {
                                            exception.printStackTrace();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    } else {
                                        // Unlike onCreate, this path calls MyApplication.goNext
                                        // and repeats page 1 after 2000 ms, keeping the dialog up
                                        // until then.
                                        MyApplication.goNext(getActivity());
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), 1)
                                                        .enqueue(new Callback<VideoModel>() {
                                                            @Override
                                                            public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                                                // The retry clears and refills the list the same
                                                                // way. Codes 1 or 2 here call MyApplication.goNext
                                                                // once more, without a further request.
                                                                if (paginationAdapter != null) {
                                                                    try {
                                                                        paginationAdapter.removeAll();
                                                                        videoModel = response.body();
                                                                        if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                                                            try {
                                                                                TOTAL_PAGES = videoModel.getData().getCount();
                                                                                paginationAdapter.addAll(response.body().getData().getData());
                                                                                paginationAdapter.notifyDataSetChanged();
                                                                            } catch (Exception exception) {
                                                                                exception.printStackTrace();
                                                                            }
                                                                        } else {
                                                                            MyApplication.goNext(getActivity());
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                // After the retry the dialog is closed whatever the
                                                                // response held.
                                                                try {
                                                                    Runnable runnable = new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            dialog.dismiss();
                                                                        }
                                                                    };
                                                                    runnable.run();
                                                                } catch (IllegalStateException exception) {
                                                                    exception.printStackTrace();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<VideoModel> call, Throwable t) {
                                                                try {
                                                                    System.out.print(t);
                                                                    call.cancel();
                                                                    Runnable runnable = new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            dialog.dismiss();
                                                                        }
                                                                    };
                                                                    runnable.run();

                                                                } catch (IllegalStateException exception) {
                                                                    exception.printStackTrace();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }

                                                            }
                                                        });
                                            }
                                        }, 2000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<VideoModel> call, Throwable t) {
                            try {
                                System.out.print(t);
                                call.cancel();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                };
                                runnable.run();

                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "filter" int from the "Filters" preferences. It gives 1 when the key is missing,
     * and also when reading throws, for example with a null activity.
     */
    public int getPreference(Activity activity) {
        try {
            SharedPreferences appSharedPrefs = activity.getSharedPreferences("Filters", Context.MODE_PRIVATE);
            return appSharedPrefs.getInt("filter", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Rebinds every row, which reruns the file check behind the "Download" and "Use now" labels.
     */
    public void notifychangeData() {
        paginationAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches "securitykey" from Firebase, stores its MD5 hex as MyApplication.apitoken (also
     * persisted under "securitykey"/"apitoken"), then re-requests currentPage after 2000 ms.
     * The key is read once per call. If the retry again returns code 1 or 2, goNext calls itself,
     * so the loop only ends on a data response or a failure.
     */
    public void goNext(final Context activity, final DialogFragment dialog) {
        // A single-value read, so the listener is removed after one delivery and later changes to
        // the key are not seen.
        FirebaseDatabase.getInstance().getReference("securitykey").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                try {
                    // The stored value is read as a String and its MD5 hex digest becomes the
                    // token sent with every request. A missing value makes md5 throw, which the
                    // catch below turns into an empty token.
                    MyApplication.apitoken = md5(dataSnapshot.getValue(String.class));
                    // The token is also saved under "apitoken" in the "securitykey" preferences;
                    // apply writes it in the background.
                    SharedPreferences settings = activity.getSharedPreferences("securitykey", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = settings.edit();
                    editor.putString("apitoken", MyApplication.apitoken);
                    editor.apply();
                    // The handler is created on the thread of the database callback, the main
                    // thread, so the repeat runs there after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses getActivity for the filter rather than the passed context, and
                            // asks again for currentPage as it stands when the delay ends.
                            apiInterface.getVideoData(MyApplication.apitoken, getArguments().getInt("category_Id", 0), getPreference(getActivity()), currentPage)
                                    .enqueue(new Callback<VideoModel>() {
                                        @Override
                                        public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                                            try {
                                                videoModel = response.body();
                                                // A data response sets TOTAL_PAGES, fills the list
                                                // and closes the dialog.
                                                if (videoModel.getCode() != 2 && videoModel.getCode() != 1) {
                                                    try {
                                                        TOTAL_PAGES = videoModel.getData().getCount();
                                                        paginationAdapter.addAll(response.body().getData().getData());
                                                        paginationAdapter.notifyDataSetChanged();
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                    try {
                                                        Runnable runnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dialog.dismiss();
                                                            }
                                                        };
                                                        runnable.run();

                                                    } catch (IllegalStateException exception) {
                                                        exception.printStackTrace();
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                } else {
                                                    // The same dialog is passed along, so only a data
                                                    // response or a failure ends up dismissing it.
                                                    goNext(getActivity(), dialog);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<VideoModel> call, Throwable t) {
                                            // A transport failure only closes the dialog; nothing
                                            // is retried.
                                            try {
                                                dialog.dismiss();
                                            } catch (IllegalStateException exception) {
                                                exception.printStackTrace();
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }, 2000);
                } catch (Exception e) {
                    // Any error while reading the key, hashing or saving empties the token, and
                    // the dialog stays shown.
                    e.printStackTrace();
                    MyApplication.apitoken = "";
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MyApplication.apitoken = "";
                try {
                    dialog.dismiss();
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the string, or "" if the digest algorithm is unavailable.
     */
    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, UTF-8 on Android.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns the signed byte into 0 to 255 before conversion. Byte -1 gives
                // "ff", and byte 10 gives "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            // A 16-byte digest gives 32 hex characters.
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
