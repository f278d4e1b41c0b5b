/*
 * Shows a two-tab screen, bookmarks and outline, for the document named by the FILENAME extra.
 * onCreate reads that extra, init binds the views and managers, createTab builds the tabs, and the
 * listener methods attach handlers; onConfigurationChanged repeats the same sequence on a freshly
 * inflated layout. Picking a bookmark or an outline leaf stores a page index on ZalteroApplication
 * and finishes the activity. The options menu opens dialog 0, which saves a bookmark from the
 * typed name, the current page index and the current time. The activity also finishes itself in
 * onStop.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.OutLineListener;
import com.Zaltero.manager.OutLineManager;
import com.rdweiba.third.R;

import java.util.ArrayList;

public class ActBookmark extends TabActivity{	
	/**
	 * Static, so it is shared by every instance; init releases the previous handle and then
	 * obtains a new manager for mFilename.
	 */
	private static BookMarkManager bookMarkManager;
	private String mFilename;
	// tab
	private TabHost tabHost;
	private String[] tabNames;
	private int[] rlIds;

	// bookmark
	private ListView lvBookMark;
	private Button bookmarkDelBtn=null;
	private Button bookmarkCancelBtn=null;

	// base of dialog
	private final Context context=this;
	private final int menuAddBookMarkItemId=0;
	private final String addBkDialogTitle="ADD BOOKMARK";
	private EditText dialogEditText;
	private Button dialogBtnYES,dialogBtnCANCEL;

	// outline
	private OutLineManager outLineManager;
	private OutLineListener outLineListener;
	private ListView lvOutLine;
	private LinearLayout llOutLine;
	private int[] drawables;
	private ArrayList<BookMarkNode> bookMarkNodes;
	
	private void init(){
		
		tabHost=getTabHost();

	
		// tab name and tag  
		tabNames=new String[]{this.getString(R.string.tabBookMark),this.getString(R.string.tabOutLine)};
	
		// Index i of rlIds pairs with index i of tabNames and of drawables when createTab builds
		// each tab.
		rlIds=new int[]{R.id.rlBookMark,R.id.llOutLine};
		
		BookMarkManager.ReleaseBookMarkHandle();
		bookMarkManager=BookMarkManager.getBookMarkManager(context,mFilename);
		outLineManager=OutLineManager.getOutLineManager(this);
		outLineListener=OutLineManager.getOutLineListener();
	
		lvBookMark=(ListView)findViewById(R.id.lvBookMark);
		lvOutLine=(ListView)findViewById(R.id.lvOutLine);
		bookmarkDelBtn=(Button)findViewById(R.id.delBookMark);
		bookmarkCancelBtn=(Button)findViewById(R.id.cancelBookMark);		
		outLineManager.setLvOutLine(lvOutLine);
		drawables=new int[]{R.drawable.hp_bookmark_tag, R.drawable.hp_outline_tag};
		
		// Delete starts disabled; changeDelBtnEnable turns it on and off as checkboxes change.
		bookmarkDelBtn.setEnabled(false);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 取点击时分发过来的intent
        this.setContentView(R.layout.bm_main);  
        
        Intent i=getIntent();
        // Must be read before init, which passes mFilename to BookMarkManager.
        mFilename=i.getStringExtra("FILENAME");
        
		// init
		init();
		
	    CommonStatic.createTab(tabHost, tabNames, rlIds, this,drawables);
	    bookMarkManager.reflashBookMark(lvBookMark);
	    
        this.onTabChangeListener();
        this.onBookmarkBtnsOnClickListener();
        this.onBookmarkItemClickListener();
        this.onOutLineItemOnClickListener();
    }    
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    // Inflating the layout again makes every stored view reference stale, so init and all
	    // listener setup run again.
	    this.setContentView(R.layout.bm_main); 
	    // init
 		init();
 		
 	    CommonStatic.createTab(tabHost, tabNames, rlIds, this,drawables);
 	    bookMarkManager.reflashBookMark(lvBookMark);
 	    
     	this.onTabChangeListener();
        this.onBookmarkBtnsOnClickListener();
        this.onBookmarkItemClickListener();
        this.onOutLineItemOnClickListener();		
	}
	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){   	
    	menu.add(Menu.NONE, menuAddBookMarkItemId, Menu.NONE, R.string.common_add);
    	return super.onCreateOptionsMenu(menu);    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Every menu item opens dialog 0; onCreateOptionsMenu adds only the add-bookmark item.
    	showDialog(0);
    	  
    	return super.onOptionsItemSelected(item);
    }
   
    @Override
    protected Dialog onCreateDialog(int id){
	
    	Dialog dialog;
    	// Only id 0 is built; any other id is logged and null is returned.
    	switch(id){
    	case 0: 
    		dialog = new Dialog(context);
    		dialog.setTitle(addBkDialogTitle);
    		dialog.setContentView(R.layout.bm_dialog);
    		dialog.setCancelable(true);
    		
    		dialogEditText=(EditText)dialog.findViewById(R.id.bkDialog_AddBookName);// edttext，输入书签名称用的
    		dialogBtnYES = (Button)dialog.findViewById(R.id.bkDialog_Yes);
    		dialogBtnCANCEL = (Button)dialog.findViewById(R.id.bkDialog_Cancel);
    		
    		onDialogItemOnclickListener();
    		return dialog;
    	
    	default:
    		Log.e("BOOKMARK", "ActBookMark.onCreateDialog.id out size");
    		break;
    	}
    	
    	return null;
    }
       
    protected void onTabChangeListener(){
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId){
				// The tab id is compared with the same strings used as tab names, so switching
				// tabs reloads that tab's content.
				if(getString(R.string.tabBookMark).equals(tabId)){		
					bookMarkManager.reflashBookMark(lvBookMark);
				}
				
				if(getString(R.string.tabOutLine).equals(tabId)){
					if (outLineListener != null) {
						// 更新展开list的内容
						bookMarkNodes = outLineListener.updateOutLineAdapter(null);
						outLineManager.setBookMarkNodes(bookMarkNodes);
						outLineManager.reflashOutLine();
					}
				}
			}
		});
		
    }
    
    protected void onBookmarkBtnsOnClickListener(){
    	// 删除
    	bookmarkDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookMarkManager.removeBookMark();
			}
		});
    	
    	// 取消
    	bookmarkCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActBookmark.this.finish();
			}
		});
    }
    
    protected void onBookmarkItemClickListener(){
    	lvBookMark.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,long id){
				String curPage=bookMarkManager.getPageByPosition(position);
				ZalteroApplication fapp=(ZalteroApplication)getApplication();				
				// Stays -1 when parsing fails, so the range check rejects it; for "abc" no page is
				// set, but the activity still finishes.
				int currPageIndex=-1;			
				try
				{
					currPageIndex = Integer.parseInt(curPage);
				}
				catch(NumberFormatException e)
				{
					
				}	
				// Accepts 0 to count-1; with 10 pages, "10" is ignored.
				if((currPageIndex >= 0 )&&(currPageIndex < fapp.getZalteroDocument().GetPageCount()))
				{				
				 fapp.setCurrentPageIndex(currPageIndex);				
				}
				
				ActBookmark.this.finish();
			}
    	});

    	lvBookMark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

    		@Override
    		public boolean onItemLongClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Returning false leaves the long click unconsumed.
    			return false;
    		}
    	});
    }
    
    protected void onOutLineItemOnClickListener(){
    	//对ListView添加事件监听
    	lvOutLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
    			ZalteroApplication fapp = (ZalteroApplication) getApplication();
					BookMarkNode node = outLineManager.getBookMardNode(position);
					if (node == null)
						return;
					// 如果是父节点，则获取相应的结点，替换相关的成员，展开outline
					int level = outLineManager.getBookMardNode(position).nodeLevel;
					// A negative level marks the upward entry: the level of row 1 selects the
					// parent list, so row 1 must exist.
					if (level < 0) {
						level = outLineManager.getBookMardNode(1).nodeLevel;
						bookMarkNodes.clear();
						// This local shadows the field, so the field list cleared above is not
						// refilled here.
						ArrayList<BookMarkNode> bookMarkNodes = outLineListener
								.updateOutLineByParents(level);
						// 第一个nodeLevel不小于1时，在前面插入一个nodeLevel为-1的空结点
						if (bookMarkNodes.get(0).nodeLevel >= 1) {
							BookMarkNode bmn = BookMarkNode.CreateEmptyNodeForLiubin();
							bmn.nodeLevel = -1;
							bookMarkNodes.add(0, bmn);
						}
						outLineManager.setBookMarkNodes(bookMarkNodes);
						outLineManager.reflashOutLine();
					} else {
						// 获取结点的destPage(实际页码)，跳转到相关的页面
						int destPage = node.getBookMarkDestPage(fapp
								.getZalteroDocument());
						if (destPage >= 0
								&& destPage < fapp.getZalteroDocument()
										.GetPageCount())
							fapp.setCurrentPageIndex(destPage);
						ActBookmark.this.finish();
					}
    		
    		}
    	});
    }
    
    
    protected void onDialogItemOnclickListener(){
    	if(dialogEditText!=null){
    		dialogEditText.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
    			
    		});
    		
    		// 添加书签
    		dialogBtnYES.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					String[] strs=new String[3];
					// The empty string turns the Editable text into a String. The order is name,
					// then the current page index, then the current time.
					strs[0]=dialogEditText.getText()+"";
					strs[1]=((ZalteroApplication)getApplication()).getCurrentPageIndex()+"";
					strs[2]=CommonStatic.getCurrentTimeString()+"";
			
					bookMarkManager.updateBookMark(strs);
					bookMarkManager.reflashBookMark(lvBookMark);
					// removeDialog, not dismiss, so the next showDialog(0) runs onCreateDialog
					// again with an empty EditText and newly bound buttons.
					ActBookmark.this.removeDialog(0);	
				}
			});
    	
    		dialogBtnCANCEL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActBookmark.this.removeDialog(0);				
				}
			});    		
    	}
    	else Log.e("BOOKMARK", "ActBookMark.onDialogItemOnclickListener.dialogEditText is null");
    }
        
    @Override
    protected void onStop(){
    	super.onStop();
    	// Finishing on stop keeps this screen from staying in the back stack once it is hidden.
    	ActBookmark.this.finish(); 
    }
    
    /**
     * 当选中的书签个数变化时，更改删除按钮的状态
     * @param isEnable
     */
	public void changeDelBtnEnable(boolean isEnable){
		// The button is disabled only when isEnable is false and no checkbox is still selected;
		// for example, isEnable false with another box still checked leaves it enabled.
		if( !isEnable && !bookMarkManager.isCheckBoxSelected()){
			bookmarkDelBtn.setEnabled(false);
		}else{
			bookmarkDelBtn.setEnabled(true);
		}
	}
   
}
