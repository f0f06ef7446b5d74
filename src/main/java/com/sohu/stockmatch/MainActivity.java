/*
 * Shows a four-tab screen in which every tab displays one shared web page area, and each tab
 * switch loads that section's start page. onCreate adds four tabs whose content comes from
 * TabFactory, then finds the title bar and WebView by the ids TabFactory gives them. It then wires
 * a tab-change listener that repaints the tab images and reloads the WebView. The Back key steps
 * back through the WebView's history, or asks whether to quit once there is nothing to go back to.
 */
package com.sohu.stockmatch;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

public class MainActivity extends TabActivity {
	// 最外层的容器
	static final int container_id = 260; 
	// Tab标题
	static final int title_id = 259;
	// 返回按钮
	static final int backBtn_id = 258;
	// 标题栏容器
	static final int titlePanel_id = 257;
	// 网页容器
	static final int webview_id = 256;
	
    /**
     * 网页容器
     */
    private WebView webView;
    
    /**
     * 工作室标签首页
     */
    static final String studioUrl = "http://contest.example/cgds/phone/my_chigu.jsp";
    /**
     * 排行榜首页
     */
    static final String rankUrl = "http://contest.example/cgds/phone/top10.jsp";
    /**
     * 行情首页
     */
    static final String quoteUrl = "http://quotes.example/t/index.html";
    /**
     * 更多首页
     */
    static final String moreUrl = "http://contest.example/cgds/phone/logout.jsp";
    /**
     * 标签栏
     */
    private TabHost tabHost = null;
    
    
    /**
     * 标题栏容器
     */
    private RelativeLayout titlePanel;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        try {
            //获取标签栏对象
            tabHost = getTabHost();
            tabHost.setup();
            
            
            //构造实例
            TabFactory tabFactory1 = new TabFactory(this);
            // Each tab gets its own TabFactory, but TabFactory keeps its views in static fields,
            // so every tab shows the same container and WebView. The indicator text is empty
            // because updateTabWidget draws each tab as an image.
            TabHost.TabSpec spec1 = tabHost.newTabSpec("studiotab").setContent(tabFactory1).setIndicator("");
            tabHost.addTab(spec1);
                
            TabFactory tabFactory2 = new TabFactory(this);
            TabHost.TabSpec spec2 = tabHost.newTabSpec("ranktab").setContent(tabFactory2).setIndicator("");
            tabHost.addTab(spec2);
                
            TabFactory tabFactory3 = new TabFactory(this);
            TabHost.TabSpec spec3 = tabHost.newTabSpec("quotetab").setContent(tabFactory3).setIndicator("");
            tabHost.addTab(spec3);
            
            TabFactory tabFactory4 = new TabFactory(this);
            TabHost.TabSpec spec4 = tabHost.newTabSpec("moretab").setContent(tabFactory4).setIndicator("");
            tabHost.addTab(spec4);
        
            
            //设置默认标签页为第一个标签
            tabHost.setCurrentTab(0);
            
            //修改默认的标签栏布局
            updateTabWidget();
        } catch (Exception e) {
              // Setup errors are only printed, and the code below still runs. The id lookups below
              // depend on the tab content built above; ids 257 and 256 are the ones TabFactory
              // assigns to the title bar and the WebView.
              e.printStackTrace();
        }

        
        //标题栏容器
        titlePanel = this.findViewById(titlePanel_id);
        
        //网页容器
        webView = this.findViewById(webview_id);
        //默认加载工作室首页
        webView.loadUrl(studioUrl);
        
        //标签改变监听器
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			// On every switch the indicators are repainted first, then the shared WebView loads
			// the chosen section's start page; for example, selecting "quotetab" loads quoteUrl.
			// An unknown tag loads nothing, but the history is still cleared.
			public void onTabChanged(String name) {
				//修改标签栏风格
				updateTabWidget();
				
				//显示指定页面并清空历史记录
				if ("studiotab".equals(name)) {
					Log.d("工作室", studioUrl);
					webView.loadUrl(studioUrl);
				} else if ("ranktab".equals(name)) {
					Log.d("排行榜", rankUrl);
					webView.loadUrl(rankUrl);
				} else if ("quotetab".equals(name)) {
					Log.d("行情", quoteUrl);
					webView.loadUrl(quoteUrl);
				} else if ("moretab".equals(name)) {
					Log.d("更多", moreUrl);
					webView.loadUrl(moreUrl);
				}
				// History is cleared on every switch, and onKeyDown treats an empty history as the
				// point at which to offer quitting.
				webView.clearHistory();
			}
		};
        tabHost.setOnTabChangedListener(tabChangeListener);
    }
    
    //根据分辨率从dp转成为px
	public static int dip2px(Context context, float dpValue) {
		// The cast truncates, so adding 0.5 rounds positive values to the nearest pixel; for
		// example, 40 dp at density 1.5 gives 60.5, which becomes 60 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	//根据分辨率从px转成为dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This is the inverse of dip2px; for example, 90 px at density 1.5 gives 60.5, which
		// becomes 60 dp.
		return (int) (pxValue / scale + 0.5f);
	}
    
    /**
     * 更新tab标签栏定义
     */
    private void updateTabWidget() {
        //修改标签栏的显示样式(上边框，背景等)
        TabWidget tabWidget = this.tabHost.getTabWidget();
        // Turning the strip off removes the default line drawn under the tabs, so only the
        // background images show.
        tabWidget.setStripEnabled(false);
        
        //当前选中标签index
        int current = tabHost.getCurrentTab();

        View v;

        // Positions 0 to 3 follow the order in which onCreate added the tabs. The selected tab
        // gets the drawable ending in 1 and the others get the one ending in 2. Any child beyond
        // index 3 only has its height and padding changed.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
        	//标题栏的一个标签项 
            v = tabWidget.getChildAt(i);
           
            // The height is set again on every call; at density 2, for example, 40 dp becomes 80
            // px.
            v.getLayoutParams().height = dip2px(this, 40); //标签栏高度为40dp
            v.setPadding(0, 0, 0, 0);
            switch (i) {
                case 0:
                    if (current == i) {
                        v.setBackgroundResource(R.drawable.wodegongzuoshi1);
                        
                    } else {
                        v.setBackgroundResource(R.drawable.wodegongzuoshi2);
                    }
                    break;
                case 1:
                    if (current == i) {
                        v.setBackgroundResource(R.drawable.paihangbang1);
                    } else {
                        v.setBackgroundResource(R.drawable.paihangbang2);
                    }
                    break;
                case 2:
                    if (current == i) {
                        v.setBackgroundResource(R.drawable.shishihangqing1);
                    } else {
                        v.setBackgroundResource(R.drawable.shishihangqing2);
                    }
                    break;
                case 3:
                    if (current == i) {
                        v.setBackgroundResource(R.drawable.gengduo1);
                    } else {
                        v.setBackgroundResource(R.drawable.gengduo2);
                    }
                    break;
                }//--end switch
            }//--end for
    }//--end updateTabWidget
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    
    /**
     * 退出确认提示
     */
    protected void quitConfirm() 
    {
        // Confirming ends the whole process through System.exit; cancelling only closes the dialog
        // and leaves the app as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出炒股大赛客户端吗？");
        builder.setTitle("炒股大赛提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
        builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            dialog.dismiss();
                        }
                    });
        builder.create().show();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press acts (repeat count 0), so holding Back neither
        // steps back several pages nor stacks several dialogs. Other keys do nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
            	webView.goBack();
            }
            else {
            	quitConfirm();
            }
        }
        // 捕获不处理
        return false;
    }
}
