/*
 * Shows the gift packs for the logged-in user and lets them open one to see its details and card
 * number. Building the view configures Universal Image Loader and loads the list with a signed GET
 * to getLibaoUrl. onRequestSuccess hands the returned beans to a GiftAdapter that reports clicks
 * to this fragment. onClick treats a click on a view with the gift item button id as opening that
 * gift, reading the bean from the view's tag. It swaps to the detail layout and, for a gift not
 * yet received, enqueues a signed card-number call whose reply CardNumCallback writes into
 * detailCardId.
 */
package com.obsalio.app.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ServerConfig;
import com.obsalio.app.adapter.GiftAdapter;
import com.obsalio.app.service.DownloadService;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ClipboardUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public final class GiftbagFragment extends BaseSdkFragment {
     
    private final int startPage = 1;
    private View listLayout;
    /**
     * Package-private so GiftbagItemClickListener can reach the list and its adapter. adapter
     * stays null until a non-empty list arrives.
     */
    ListView giftListView;
    GiftAdapter adapter;
     
    private View detailLayout;
    private ImageView detailIcon;
    private TextView detailName;
    private TextView detailContent;
    /**
     * Package-private so CardNumCallback can write the card number or the error message into it.
     */
    TextView detailCardId;
    private Button copyButton;
     
    private DisplayImageOptions options;
    /**
     * Shared with CardNumCallback and GiftbagItemClickListener.
     */
    final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {  
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring happen only once. The image loader setup and the list
        // request below run on every call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_giftbag, container, false);
             
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
             
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
             
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
             
            listLayout = findViewById(R.id.sdk7477_giftbag_ll);
            findViewById(R.id.sdk7477_header_close).setOnClickListener(this);
            giftListView = (ListView) findViewById(R.id.sdk7477_giftbag_lv);
            // Row clicks go to GiftbagItemClickListener, which only logs. Opening a gift goes
            // through the item button instead, which the adapter routes to onClick.
            giftListView.setOnItemClickListener(itemClickListener);
             
            detailLayout = findViewById(R.id.sdk7477_giftbag_ll_detail);
            detailIcon = (ImageView) findViewById(R.id.sdk7477_giftbag_detail_icon);
            detailName = (TextView) findViewById(R.id.sdk7477_giftbag_detail_name);
            detailContent = (TextView) findViewById(R.id.sdk7477_giftbag_detail_content);
            detailCardId = (TextView) findViewById(R.id.sdk7477_giftbag_detail_cardid);
            copyButton = (Button) findViewById(R.id.sdk7477_giftbag_detail_operat);
            copyButton.setOnClickListener(this);
        }
         
        //初始化ImageLoader
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs();
        // Must happen before onClick calls displayImage on the same singleton.
        ImageLoader.getInstance().init(builder.build());
         
        //从服务器获取礼包数据
        sendNetwork(ServerConfig.getInstance().getLibaoUrl, getString(R.string.sdk7477_please_waiting));
        
        return mContentView;
    }
     
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
         
        // mTVBackL is not set in this class, so it is null-checked first. Tapping it returns to
        // the list and reloads it without a waiting dialog.
        if (mTVBackL != null && view == mTVBackL) {
            detailLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            sendNetwork(ServerConfig.getInstance().getLibaoUrl, "");
        } else if (id == R.id.sdk7477_gift_item_btn_operat) {
            detailLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            // The adapter is expected to tag each item button with its GiftbagBean; any other tag
            // type fails this cast.
            GiftbagBean bean = (GiftbagBean) view.getTag();
            logger.info(bean.getCardNum());
             
            //加载图片
            ImageLoader.getInstance().displayImage(bean.getLogo(), detailIcon, options, imageLoadingListener);
            detailName.setText(bean.getName());
            detailContent.setText(bean.getCardContent());
             
            //加载gift卡号
            detailCardId.setText(bean.getCardNum());
             
            // A received gift already carries its number. Otherwise the number is requested from
            // the server, and CardNumCallback fills the label when the reply arrives.
            if (bean.isReceived()) {
                detailCardId.setText(bean.getCardNum());
            } else {  //没有领取
 
                //请求gift卡号
                String cardTypeId = bean.getCardTypeId();
                 
                // Signed with appid, uid, server id, card type and a millisecond timestamp; sign
                // is added after signing.
                Map<String, String> mapGetCardNum = new HashMap<String, String>();
                mapGetCardNum.put("appid", SDK7477.getInstance().getAppId(mContext));
                mapGetCardNum.put("uid", getUserInfo().getUid());
                mapGetCardNum.put("sid", SDK7477.getInstance().getServerId());
                mapGetCardNum.put("card_type_id", cardTypeId);
                mapGetCardNum.put("ts", System.currentTimeMillis()+"");
                String sign = Util.getSign(mapGetCardNum, SDK7477.getInstance().getAppKey(mContext));
                mapGetCardNum.put("sign", sign);
                
                // Sent through the Retrofit service rather than sendGET, so the reply reaches
                // CardNumCallback and not onRequestSuccess.
                Call<ObjectBean<GetCardBean>> call = mHttpService.getCardNum(mapGetCardNum);
                call.enqueue(new CardNumCallback(this));
            }
        } else if (view == copyButton) {
            // Copies the label's current text, which is whatever onClick or CardNumCallback last
            // wrote there.
            String gift = detailCardId.getText().toString();
            ClipboardUtils.copyText(mContext, gift);
            ToastUtil.showResId(mContext, R.string.sdk7477_copy_to_clipboard);
            logger.info(ClipboardUtils.getClipboardText(mContext));
        }
        
    }

    private AdapterView.OnItemClickListener itemClickListener = new GiftbagItemClickListener(this);
    private ImageLoadingListener imageLoadingListener = new ImageFadeInListener();
 
    // Fades an image in only the first time its URI is shown
    private static final class ImageFadeInListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so every listener instance shares one record of the URIs
         * already faded in. Entries are only ever added.
         */
        static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap does nothing. A URI already in the list is shown without animation, so
            // reopening the same gift does not fade it again; a new URI gets a 500 ms fade.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }  

    @Override
    public void sendNetwork(String msg, String progress, String... p) {
        // Here msg is the URL key and progress is the dialog text. The base class handles the call
        // first, and only getLibaoUrl builds a request in this class; any other key sends nothing
        // more.
        super.sendNetwork(msg, progress, p);
        // A non-empty progress text shows a dialog that LoadingCancelListener dismisses on cancel.
        if ( Util.notEmpty(progress) ) showLoading(progress, new LoadingCancelListener(this));
         
        Map<String, String> params = new HashMap<String, String>();
        if ( ServerConfig.getInstance().getLibaoUrl.equals(msg) ) {  //获取礼包列表
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("uid", getUserInfo().getUid());
            params.put("sid", SDK7477.getInstance().getServerId());
            params.put("ts", System.currentTimeMillis()+"");
            // Signed before sign is put in, the same as the card request.
            String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
            params.put("sign", sign);
            sendGET(ServerConfig.getInstance().getLibaoUrl, params, this, ServerConfig.getInstance().getLibaoUrl);
        }
    }

    @Override
    public void onRequestSuccess(String what, Object t) {
        super.onRequestSuccess(what, t);
        removeLoading();
        
        if ( ServerConfig.getInstance().getLibaoUrl.equals(what) ) {  //获取礼包列表
			try {
				// The cast and the list access sit inside the try, so a reply of another type, or
				// one with null data, only prints a stack trace.
				@SuppressWarnings("unchecked")ArrayBean<GiftbagBean> ab = (ArrayBean<GiftbagBean>) t;
				 
				if (ab.getRet() == 0) {
					// An empty list leaves any earlier adapter in place.
					if (ab.data.size() > 0) {  //有数据
			             adapter = new GiftAdapter(mContext, ab.data);
			             // Routes item-button clicks to onClick, which opens the detail view.
			             adapter.setClickListener(this);
			             giftListView.setAdapter(adapter);
				    }
				} else {  //拉取数据错误
					ToastUtil.show(mContext, ab.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    }

    @Override
    public void onRequestFail(String msg, Throwable t) {
        super.onRequestFail(msg, t);
        // A failed list request only removes the dialog; no message is shown.
        removeLoading();
        ServerConfig.getInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.debug(this);
         
        // For request code 1, a first result of granted starts DownloadService. Empty results or a
        // denial show a toast instead; other codes are ignored.
        switch (requestCode) {
        case 1:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mContext.startService(new Intent(mContext, DownloadService.class));
            } else {
                ToastUtil.show(mContext, getString(R.string.sdk7477_not_permissions));
            }
            break;
        }
    }
}
