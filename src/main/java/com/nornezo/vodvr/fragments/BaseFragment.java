/*
 * Abstract base that keeps per-asset state for subclasses: detail info, category, asset, related
 * list, selected id and an optional progress dialog. Lifecycle overrides read the screen size once
 * the activity exists, report page start and end to analytics, and dismiss the dialog on destroy.
 * Most protected and public methods here are empty hooks meant for subclasses to override. The
 * five-argument setData stores its values, while the two-argument one does nothing at this level.
 */
package com.nornezo.vodvr.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.OnRelatedClickListener;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.VodDetailInfo;

import java.util.List;

public abstract class BaseFragment extends Fragment{
	 
    
    protected VodDetailInfo mDetailData = null;
    protected CategoryDO mCategoryType = null;
    protected AssetItem mAssetData = null;
    
    /**
     * The field is private static, so this.TAG always resolves here and every subclass reports the
     * page name "BaseFragment".
     */
    private final static String TAG = "BaseFragment";
 
    protected OnRelatedClickListener mListener;

	protected List<AssetItem> mRelatedList;
    
    protected View mRemoteView;
    protected String mSelectId;
    
    protected FrameLayout mContentFrame;

    private int mScreenWidth;
    private int mScreenHeight;
    
    private AlertDialog.Builder mDialogBuilder;
    private AlertDialog mAlertDialog;

    protected ProgressDialog mProgress;
    
	public void setAssetData(AssetItem data) {
		mAssetData = data;
	}
  
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen size is read here because getActivity returns a usable activity only once it
        // has been created.
        getScreenWidthAndHeight();
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	
	@Override 
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.TAG);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(this.TAG);
	}
	
    public void setRelatedClickListener(OnRelatedClickListener listener) {
    	mListener = listener;
    }
    
	@Override 
	public void onDestroy() { 
		// The dialog is dismissed and dropped so it does not outlive the fragment.
		if(mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
		super.onDestroy();
	} 
	
    protected void initActionBar() {
    	
    }
    
    protected void initViews() {
    	 
    }
    
    /**
     * The progress dialog exists only after initDatas, and showProgress does nothing before then.
     */
    protected void initDatas() {
    	mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("");  
        mProgress.setMessage("正在加载中……");  
        mProgress.setIndeterminate(true); 
        
        getScreenWidthAndHeight();
    }

    public void setData(CategoryDO category,VodDetailInfo detailInfo) {
    	
    }
    
    public void setAdVisibility(boolean isShow) {
    	
    }
    
    /**
     * This is a no-op while mProgress is null, which is the case before initDatas and after
     * releaseProgress or onDestroy.
     */
    protected void showProgress(boolean isShow) {
    	if(mProgress != null) {
    		if(isShow) {
				mProgress.show();
			}else {
				mProgress.dismiss(); 
			}
		}
    }
    
    protected void releaseProgress() {
		if(mProgress != null) { 
			mProgress.dismiss();   
			mProgress = null;
		}
    }
    
    protected void initTitleBar() {
    	
    }
    
    protected void initEvents() {
    	
    }
 
	/**
	 * Sizes are in pixels. getActivity must be non-null, otherwise the call chain throws.
	 */
	private void getScreenWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }
	
	public void setRelated(String url) {
    }
	
	public boolean nextRelated(String videoId) {
		return false;
	}
	 
	/**
	 * A null category keeps the previous one. The other values are overwritten even when null, and
	 * isRefleshRelated is not read at this level.
	 */
	public void setData(CategoryDO category,AssetItem detailData,VodDetailInfo obj,String selectId,boolean isRefleshRelated){
		mDetailData = obj;
		if(category != null) {

			mCategoryType = category;
		}
		mAssetData = detailData;
		mSelectId = selectId;
	}
	
	public void setSelectId(String SelectId) {

		mSelectId = SelectId;
	}
}
