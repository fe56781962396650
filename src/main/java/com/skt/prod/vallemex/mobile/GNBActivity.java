/*
 * Shows a two-column picker: the left list holds the user's connected set-top boxes and cloud
 * storage services, and the right list holds the media categories music, photos and video.
 * Confirming opens the folder screen for the chosen source and category. Each onResume hides both
 * lists and runs GetBoxListTask, which fills the services list with boxes and then starts
 * GetConnectedServiceTask. That task appends the cloud rows, builds both adapters, enables the
 * lists and starts SetLeftPositionTask, which scrolls each list to the selected row and makes it
 * visible. The scroll and click listeners and the confirm button all share the one selPosition
 * instance, so the listeners change the selection in place and the confirm handler reads it.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.gnb.GnbLeftAdapter;
import com.skt.prod.vallemex.mobile.gnb.GnbLeftListItemClickListener;
import com.skt.prod.vallemex.mobile.gnb.GnbLeftListScrollListener;
import com.skt.prod.vallemex.mobile.gnb.GnbRightAdapter;
import com.skt.prod.vallemex.mobile.gnb.GnbRightListItemClickListener;
import com.skt.prod.vallemex.mobile.gnb.GnbRightListScrollListener;
import com.skt.prod.vallemex.mobile.gnb.SelectedPosition;
import com.skt.prod.vallemex.mobile.gnb.ServiceItem;
import com.skt.prod.vallemex.mobile.gnb.ServiceItemAllCloud;
import com.skt.prod.vallemex.mobile.gnb.ServiceItemCategory;
import com.skt.prod.vallemex.mobile.gnb.ServiceItemCloud;
import com.skt.prod.vallemex.mobile.gnb.ServiceItemDummy;
import com.skt.prod.vallemex.mobile.gnb.ServiceItemStb;
import com.skt.prod.vallemex.mobile.util.CloudViewUtil;
import com.skt.prod.vallemex.mobile.util.CollectionsUtil;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.ConvertUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.ThirdPartyService;
import com.vallemex.sdk.services.user.manager.StbInfo;
import com.vallemex.sdk.services.user.manager.UserManagementService;

import java.util.ArrayList;
import java.util.List;

public class GNBActivity extends AbstractFragmentActivity
{
	/**
	 * Row order: a leading dummy at index 0, then one row per box in the order returned, then an
	 * optional all-cloud row, then the cloud services, then three trailing dummies;
	 * selPosition.left indexes this list directly.
	 */
	private ArrayList<ServiceItem> services = new ArrayList<ServiceItem>();
	/**
	 * Rows are a dummy, music, photos, video and three dummies, so the selectable right rows are 1
	 * to 3.
	 */
	private ArrayList<ServiceItem> categories = new ArrayList<ServiceItem>();
	private Button mConfirmButton;
	private GnbLeftAdapter mLeftAdapter;
	private ListView mLeftListView;
	private GnbRightAdapter mRightAdapter;
	private ListView mRightListView;
    /**
     * Defaults to the first box and the music row; onCreate replaces it before any listener is
     * created, and the listeners mutate this instance.
     */
    private SelectedPosition selPosition = SelectedPosition.newInstance(1, 1);
    private boolean isCanAdd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onActivityView();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_gnb);
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		// Row 0 of the left list is the leading dummy, so a caller sending 0 is moved to the first
		// real row below.
		int leftIndex = getIntent().getIntExtra("leftIndex", 1);
		// The folder screens send their category (0..2); the right list's row is one more.
		int rightIndex = getIntent().getIntExtra("rightIndex", 0) + 1;
		
		if(leftIndex == 0)
		{
			leftIndex = 1;
		}

		Logger.t(1).i("left : " + leftIndex + " , right : " + rightIndex);
		
		selPosition = SelectedPosition.newInstance(leftIndex, rightIndex);
		
		mLeftListView = (ListView)findViewById(R.id.activity_gnb_list_left);
		mRightListView = (ListView)findViewById(R.id.activity_gnb_list_right);
		mConfirmButton = (Button)findViewById(R.id.activity_gnb_ok_btn);
		
		// The handler picks the intent by the type of the item at the left index; the category
		// goes out as the right row minus one, e.g. photos in row 2 is sent as index 1 and
		// rightIndex 1.
		mConfirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.t(1).i("clicked : " + selPosition.toString());
				
				try
				{
		            // If left points at a dummy row, no branch matches and the activity just
		            // closes; an index past the end throws, is logged, and the finally still
		            // closes it.
		            ServiceItem item = services.get(selPosition.left);
		    		            
		            if(item instanceof ServiceItemStb)
		            {
		                Intent i = new Intent(GNBActivity.this, BoxCategoryFoldersActivity.class);
		                // Subtracting 1 skips the leading dummy, e.g. left row 2 gives
		                // getBoxes().get(1); this relies on getBoxes() listing boxes in the same
		                // order as the fetched list.
		                i.putExtra("box", application().getBoxes().get(selPosition.left - 1));
		                i.putExtra("index", selPosition.right - 1);
		                i.putExtra("leftIndex", selPosition.left);
		                i.putExtra("rightIndex", selPosition.right - 1);
		                i.putExtra("drawer", ((ServiceItemStb)item).drawerId);
		                
		                startActivity(i);
		            }
		            else if(item instanceof ServiceItemAllCloud)
		            {
		                Intent i = new Intent(GNBActivity.this, CloudCategoryFoldersActivity.class);
		                i.putExtra("fileId", "");
		                i.putExtra("index", selPosition.right - 1);
		                i.putExtra("leftIndex", selPosition.left);
		                i.putExtra("rightIndex", selPosition.right - 1);
		                i.putExtra("drawer", ((ServiceItemAllCloud)item).drawerId);
		                
		                startActivity(i);
		            }
		            else if(item instanceof ServiceItemCloud)
		            {
		                Intent i = new Intent(GNBActivity.this, CloudCategoryFoldersActivity.class);
		                i.putExtra("fileId", ((ServiceItemCloud)item).service.getPrefix());
		                i.putExtra("index", selPosition.right - 1);
		                i.putExtra("leftIndex", selPosition.left);
		                i.putExtra("rightIndex", selPosition.right - 1);
		                i.putExtra("drawer", CloudViewUtil.getGnbIconID(((ServiceItemCloud)item).service.getName()));
		                
		                startActivity(i);
		            }
				}
				catch(Exception e)
				{
					Logger.e(e, "error");
				}
				finally
				{
					// Finishing in finally closes the picker whether the navigation started,
					// failed or matched no item.
					finish();
				}
			}
		});
		
        // Everything stays disabled until GetConnectedServiceTask finishes, so the user cannot
        // confirm a row from a half-built services list.
        mConfirmButton.setEnabled(false);
        mLeftListView.setScrollContainer(false);
        mLeftListView.setClickable(false);
        mLeftListView.setEnabled(false);
        mRightListView.setScrollContainer(false);
        mRightListView.setClickable(false);
        mRightListView.setEnabled(false);
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mRightListView.requestLayout();
        mLeftListView.requestLayout();
    }

	@Override
	public void onResume() {
		super.onResume();
		// The lists stay invisible until SetLeftPositionTask has scrolled them, which hides the
		// jump to the selected row; the whole fetch runs again each time the activity resumes.
		mRightListView.setAlpha(0.0f);
		mLeftListView.setAlpha(0.0f);
		new GetBoxListTask().execute("");
	}

	/**
	 * Account settings open only when a passcode is set; otherwise a toast explains that one is
	 * required.
	 */
	public void onAddServiceClick(View v) {
		if(TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
			ToastFactory.show(ctx(), R.string.msg_have_to_use_passcode);
		} else {
			Intent i = new Intent(activity(), SettingAccountActivity.class);
			startActivity(i);
		}
	}
	
	/**
	 * Fetches the set-top boxes connected to the signed-in account off the UI thread and seeds the
	 * services list with them.
	 */
	class GetBoxListTask extends HAsyncTask<String, Integer, List<StbInfo>>
	{
		@Override
		protected List<StbInfo> doInBackground(String... params)
		{
		    List<StbInfo> result = null;
		    try {
			    // Without an account number no request is sent, so the result stays null and
			    // onPostExecute closes the activity.
			    if(!TextUtils.isEmpty(SktMobileApplication.userAccountNo)) {
			    	try {
				        UserManagementService service = new UserManagementService(Constants.apiEndPoint(GNBActivity.this));
		                result = service.listConnectedStbAccount(new UserUuid(SktMobileApplication.userAccountNo), Constants.userAgent(),  SktMobileApplication.userAccountNo).getSetTopBoxes();

		    		} catch (Exception e) {
					    Logger.e(e, "error");
				    }
			    }
		    } catch(Exception e) {
		        Logger.e(e, "error");
		    }
		    
		    return result;
		}
		
		@Override
		protected void onPostExecute(List<StbInfo> result)
		{
		    // A failed request (null) or an account with no boxes closes the picker, so the cloud
		    // services are never fetched in that case.
		    if(CollectionsUtil.isNullOrEmpty(result))
		    {
		        finish();
		    }
		    else
		    {
		        // Both lists are cleared because this runs on every resume and setLeftList and
		        // setRightList only append; without this, rows would repeat on each return.
		        services.clear();
		        categories.clear();
		        
		        services.add(ServiceItemDummy.newInstance());
		        
		        for(int i=0; i<result.size(); i++)
		        {
		            services.add(ServiceItemStb.newInstance(result.get(i)));
		        }

	            // Cloud rows are fetched only after the box rows are in place, so they land after
	            // the boxes in the list.
	            new GetConnectedServiceTask().execute("");
		    }
		}
	}
	
    class GetConnectedServiceTask extends HAsyncTask<String, Integer, List<ThirdPartyService>>
    {
        @Override
        protected List<ThirdPartyService> doInBackground(String... params)
        {
            List<ThirdPartyService> result = null;
            try
            {
                // Asks the file system service of the current user session for the cloud services
                // available to the user; any failure leaves the result null.
                FileSystemService zfs = new FileSystemService(application().getCurrentUserSession());
                result = zfs.getAvailableServices();
            }
            catch(Exception e)
            {
                Logger.e(e, "error");
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(List<ThirdPartyService> result)
        {
            // 에러로 결과값을 받지 못한 경우는 클라우드 항목을 추가하지 않고 목록을 활성화한다.
            if(result == null)
            {
                // The boxes, with the trailing dummy rows, and the categories are still shown.
                setLeftList();
                setRightList();
            	mConfirmButton.setEnabled(true);
                mLeftListView.setEnabled(true);
                mLeftListView.setClickable(true);
                mLeftListView.setScrollContainer(true);
                mLeftListView.setOnScrollListener(new GnbLeftListScrollListener(selPosition));
                mLeftListView.setOnItemClickListener(new GnbLeftListItemClickListener(mLeftListView, selPosition));
                mRightListView.setEnabled(true);
                mRightListView.setClickable(true);
                mRightListView.setScrollContainer(true);
                mRightListView.setOnScrollListener(new GnbRightListScrollListener(selPosition));
                mRightListView.setOnItemClickListener(new GnbRightListItemClickListener(mRightListView, selPosition));
                new SetLeftPositionTask().execute("");
            }
            else
            {
                try
                {
                    isCanAdd = true;
                    
                    // The count includes "MyStorage" even though it is skipped below, e.g. a
                    // result of MyStorage plus one other service adds the all-cloud row and a
                    // single cloud row.
                    if(result.size() > 1)
                    {
                        services.add(ServiceItemAllCloud.newInstance());
                    }
                    
                    for(int i=0; i<result.size(); i++)
                    {
                        if(!"MyStorage".equals(result.get(i).getName()))
                        {
                            services.add(ServiceItemCloud.newInstance(result.get(i)));
                        }
                    }
	            
	                setLeftList();
	                setRightList();
	                
	                // Alpha is reset here so the lists stay hidden until SetLeftPositionTask
	                // scrolls them to the selection.
	                mLeftListView.setAlpha(0.0f);
	                mRightListView.setAlpha(0.0f);
                }
                catch(Exception e)
                {
                    Logger.e(e, "error");
                }
                finally
                {
                	// The lists are enabled in finally so the screen is usable even if building
                	// the rows threw; every listener shares selPosition.
                	mConfirmButton.setEnabled(true);
                    mLeftListView.setEnabled(true);
                    mLeftListView.setClickable(true);
                    mLeftListView.setScrollContainer(true);
                    mLeftListView.setOnScrollListener(new GnbLeftListScrollListener(selPosition));
                    mLeftListView.setOnItemClickListener(new GnbLeftListItemClickListener(mLeftListView, selPosition));
                    mRightListView.setEnabled(true);
                    mRightListView.setClickable(true);
                    mRightListView.setScrollContainer(true);
                    mRightListView.setOnScrollListener(new GnbRightListScrollListener(selPosition));
                    mRightListView.setOnItemClickListener(new GnbRightListItemClickListener(mRightListView, selPosition));
                    // Runs after the adapters are set, so positioning sees the filled lists.
                    new SetLeftPositionTask().execute("");
                    
                }
            }
        }
    }
	
	/**
	 * Trailing dummy rows pad the end of the left list, matching the padding in the right list.
	 */
	protected void setLeftList()
	{
		// These rows are appended on every call, so callers must have cleared the services list
		// first, as GetBoxListTask does.
		services.add(ServiceItemDummy.newInstance());
		services.add(ServiceItemDummy.newInstance());
		services.add(ServiceItemDummy.newInstance());

		mLeftAdapter = new GnbLeftAdapter(activity(), R.layout.activity_gnb_left_item, services);
		mLeftListView.setAdapter(mLeftAdapter);
	}

	protected void setRightList()
	{
		// The leading dummy lines row 1 up with the first selectable left row; category ids follow
		// the order music 1, photos 0, video 2, which differs from the row order.
		categories.add(ServiceItemDummy.newInstance());
        categories
                .add(ServiceItemCategory.newInstance(1, "음악", R.drawable.gnb_service_allmusic));
        categories.add(ServiceItemCategory.newInstance(0, "사진",
                R.drawable.gnb_service_allphotos));
        categories.add(ServiceItemCategory.newInstance(2, "동영상",
                R.drawable.gnb_service_allvideo));
        categories.add(ServiceItemDummy.newInstance());
        categories.add(ServiceItemDummy.newInstance());
        categories.add(ServiceItemDummy.newInstance());

        mRightAdapter = new GnbRightAdapter(activity(), R.layout.activity_gnb_right_item, categories);
        mRightListView.setAdapter(mRightAdapter);
	}

	/**
	 * Does no background work; it only defers positioning to a later callback, and its runnables
	 * are posted to the lists so they run after layout.
	 */
	class SetLeftPositionTask extends HAsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return "";
		}
		
		@Override
		protected void onPostExecute(String result)
		{
		    try
		    {
    			// When reached through the task chain the left list has at least five rows
    			// (leading dummy, one box, three trailing dummies), so this branch is taken.
    			if(mLeftListView.getCount() >= 5)
    			{
    				// 70 dp (one row) in pixels. Each list scrolls the row before the chosen one just
    				// out of view, so the chosen row is the second visible one, which the scroll
    				// listeners take as the selection when the scroll stops.
    				final int pxl = ConvertUtil.pixelByDp(getBaseContext(), 70);
    				
    				mLeftListView.post(new Runnable()
    				{
    					@Override
    					public void run()
    					{
                            // e.g. left row 3 scrolls two rows of 70 dp plus 5 px over 200 ms,
                            // then the list is made visible.
                            mLeftListView.smoothScrollBy(pxl * (selPosition.left - 1) + 5, 200);
                            mLeftListView.setAlpha(1.0f);
    					}
    				});

    				mRightListView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The right list uses the same arithmetic, e.g. video in row 3 scrolls
                            // two rows plus 5 px.
                            mRightListView.smoothScrollBy(pxl * (selPosition.right - 1) + 5, 200);
                            mRightListView.setAlpha(1.0f);
                        }
                    });
                    
    			}
		    }
		    catch(Exception e)
		    {
		        Logger.e(e, "error");
		    }
		}
	}
}
