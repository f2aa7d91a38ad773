/*
 * Lets registered views be dragged by touch inside a RelativeLayout and reports each phase on the
 * manager's own EventBus. Touch-down stores the view's first home position and posts a start
 * event. Each move repositions the view and posts a moving event naming any drop receiver under
 * its centre. Lifting posts an end event, then either a drop event, if the centre lies in a
 * registered receiver, or a stepped animation back home that ends with a rollback event.
 */
package com.midetia.widget;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DragNDropManager {
		// 创建一个事件总线
		EventBus eventBus = new EventBus();

		/**
		 * Only the keys are read: getDropReceiver recomputes each receiver's screen rectangle on
		 * every call, so a receiver that moves or resizes needs no re-registration.
		 */
		HashMap<View,List<View>> dropReceiverChildrenMap = new HashMap<>();   //存放 所有 放置 容器 以及 放置容器的区域
		
		/**
		 * Home position {left, top} for each draggable, null until its first touch-down; later
		 * touches keep that first value, so a rollback returns the view to where it sat when first
		 * touched.
		 */
		HashMap<View,Integer[]> dragableLocMap = new HashMap<>();

		/**
		 * The no-argument Handler binds to the constructing thread's Looper, so the manager must
		 * be created on a thread that has one; rollback frames run there.
		 */
		Handler handler = new Handler();
		
		
		
		/**
		 * When a flag is false, onTouch uses the view's own left or top instead of the raw finger
		 * coordinate, so the offset on that axis is zero and every move leaves that coordinate
		 * unchanged.
		 */
		private boolean isAllowYChange = true;  //是否允许 y 坐标改变
		private boolean isAllowXChange = true;  //是否允许 x 坐标改变

		/**
		 * 将一个dragable 注册到事件总线上面
		 */
		public void  registerDragable(final View dragable){
			if(dragable != null){
				dragableLocMap.put(dragable, null);
				dragable.setOnTouchListener(new View.OnTouchListener() {
					// Finger position minus the view's left/top at touch-down, which keeps the
					// grabbed point under the finger: grabbing at raw x 300 a view whose left is
					// 250 gives 50, and a move to 400 puts left at 350.
					int[] touchOffset = {
							0, 0
					};

					public boolean onTouch(View v, MotionEvent event) {
						//获得当前事件
						int eventaction = event.getAction();
						Log.i("&amp;&amp;&amp;", "onTouchEvent:" + eventaction); //得到当前事件 

						//获得当前的 X Y 用来保存 手指位置
						int x = isAllowXChange ? (int) event.getRawX() : v.getLeft();
						int y = isAllowYChange ? (int) event.getRawY() : v.getTop();
						
						switch (eventaction) 
						{

							case MotionEvent.ACTION_DOWN: 
									touchOffset[0] = (x - v.getLeft());
									touchOffset[1] = (y - v.getTop());
									if(dragableLocMap.get(dragable) == null)
										dragableLocMap.put(dragable,new Integer[]{v.getLeft(),v.getTop()});
									
									// Fresh params carry the current position as margins, which
									// the move branch casts to RelativeLayout.LayoutParams; the
									// parent must be a RelativeLayout, and alignment rules on the
									// old params are dropped.
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																									 ViewGroup.LayoutParams.WRAP_CONTENT);
						            lp.leftMargin = v.getLeft();
						            lp.topMargin = v.getTop();
						            v.setLayoutParams(lp);
									
									startDrag(v);
									break;
	
							case MotionEvent.ACTION_MOVE: //移动组件
										((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin = (x - touchOffset[0]);
										((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin = (y - touchOffset[1]);
										v.requestLayout();
										v.layout(x - touchOffset[0], //left
											     y - touchOffset[1], //上
											     v.getWidth() + x- touchOffset[0], //右
											     y - touchOffset[1] + v.getHeight()); //下
										onMoving(v,x - touchOffset[0],y - touchOffset[1],v.getWidth() + x - touchOffset[0],y - touchOffset[1] + v.getHeight());
									break;
	
							case MotionEvent.ACTION_UP: //放下组件   看看是否进入容器
									int[] vLoc = new int[2];
									v.getLocationOnScreen(vLoc);
									// The drop target is chosen by the view's centre in screen
									// coordinates, not by the finger position.
									int centerX = vLoc[0] + v.getWidth() / 2;
									int centerY = vLoc[1] + v.getHeight() / 2;
									
									OnEndDragEvent e = new OnEndDragEvent();
									e.dragElement = v;
									eventBus.post(e);
	
									View dropReceiver = getDropReceiver(centerX, centerY);
									if(dropReceiver != null)
										doDrop(v, dropReceiver);
									else
									{
										TaskToRollback taskToRollback = new TaskToRollback(v,dragableLocMap.get(dragable));
										handler.postDelayed(taskToRollback,500);
									}
									break;
	
							default:
									break;
						}
						return true;
					}
	
				});
			}
		}
		
		/**
		 * Sends every registered draggable home: the first step of each walk runs at once on the
		 * calling thread, and later steps run through the handler; views never touched have a null
		 * home and stay put.
		 */
		public void rollback()
		{
			Iterator<View> dragableIterator = dragableLocMap.keySet().iterator();
			while(dragableIterator.hasNext())
			{
				View dragable = dragableIterator.next();
				TaskToRollback taskToRollback = new TaskToRollback(dragable,dragableLocMap.get(dragable));
				taskToRollback.run();
			}
		}

		private void onMoving(View v, int left, int top, int right, int bottom) {
			int[] vLoc = new int[2];
			v.getLocationOnScreen(vLoc);
			int centerX = vLoc[0] + v.getWidth() / 2;
			int centerY = vLoc[1] + v.getHeight() / 2;
			
			OnMovingEvent e = new OnMovingEvent();
			e.dragElement = v;
			e.dropReceiver = getDropReceiver(centerX, centerY);
			e.left = left;
			e.top = top;
			e.right = right;
			e.bottom = bottom;
			eventBus.post(e);

		}

		/**
		 * 执行放下操作__将 控制权 交付给 事件总线
		 * @param dragable   拖动图标
		 * @param dropReceiver  放置容器
		 */
		private void doDrop(View dragable,View dropReceiver)
		{
			OnDropEvent e = new OnDropEvent();
			e.dragElement = dragable;
			e.dropReceiver = dropReceiver;
			eventBus.post(e);
		}
		
		/**
		 * 开始拖动__将 控制权  交付给 事件总线
		 * @param dragElement 拖动图标
		 */
		private void startDrag(View dragElement)
		{
			OnStartDragEvent e = new OnStartDragEvent();
			e.dragElement = dragElement;
			eventBus.post(e);
		}

		/**
		 *  获得放置容器   （根据得到的容器所占区域内是否包含当前坐标点 来判断）
		 * @param x 坐标的x
		 * @param y 坐标的y
		 * @return 包含该坐标点的放置容器，没有则为 null
		 */
		public View getDropReceiver(int x, int y) {
			// HashMap order is unspecified, so where receivers overlap, the one returned does not
			// follow registration order.
			Iterator<View> dropReceiverIterrator = dropReceiverChildrenMap.keySet().iterator();  //得到容器集合
			View view = null; 
			while (dropReceiverIterrator.hasNext()) {
				view = dropReceiverIterrator.next();
				int[] locationOnScreen = {
						0, 0
				};
				view.getLocationOnScreen(locationOnScreen);

				Rect r = new Rect();
				r.set(locationOnScreen[0],
						locationOnScreen[1],
						locationOnScreen[0] + view.getWidth(),
						locationOnScreen[1] + view.getHeight());

				// Rect.contains includes the left and top edges but not the right and bottom: a
				// 50x50 receiver at (100, 200) contains (100, 200) but not (150, 225).
				if (r.contains(x, y))
					break;
				else {
					view = null;
				}

			}
			return view;
		}


		public void registerDropReceiver(View dropReceiver) {
			this.dropReceiverChildrenMap.put(dropReceiver, new ArrayList<View>());
		}

		public void unregisterDropReceiver(View dropReceiver) {
			this.dropReceiverChildrenMap.remove(dropReceiver);
		}

		/**
		 * 事件总线
		 * 1. 拖动开始
		 * 2. 拖动完毕
		 * 3. 进行拖动
		 * 4. 拖动放置
		 */
		public EventBus getEventBus() {
			return eventBus;
		}

		public class OnEndDragEvent {
			public View dragElement;
		}

		public class OnStartDragEvent {
			public View dragElement;
		}
		
		public class OnDropEvent {
			public View dropReceiver;
			public View dragElement;
		}
		
		public class OnMovingEvent {
			public int left;
			public int top;
			public int right;
			public int bottom;
			
			public View dropReceiver;
			public View dragElement;
		}

		public class OnRollbackEvent {
			public View dragElement;
		}
		
		
		/**
		 * Each run moves the view one step toward home; stepX and stepY are fixed on the first
		 * run, and startLocation then tracks the current position.
		 */
		class TaskToRollback implements Runnable
		{
			public View targetView;
			
			public Integer[] targetLocation;
			
			public Integer[] startLocation;
			
			public TaskToRollback(View v,Integer[] targetLocation)
			{
				targetView = v;
				this.targetLocation = targetLocation;
			}
			
			int stepX = 0;
			int stepY = 0;
			@Override
			public void run() {
				if(targetView != null && targetLocation != null)
				{
					if(startLocation == null)
					{
						 startLocation = new Integer[2];
						 startLocation = new Integer[]{targetView.getLeft(),targetView.getTop()};
						 
						 // Integer division by 10 truncates toward zero: from left 300 to home
						 // 100, stepX is 20, and after nine 20 px moves the remaining 20 px fall
						 // within one step, so the view snaps home.
						 stepX = (startLocation[0] - targetLocation[0]) / 10;
						 stepY = (startLocation[1]  - targetLocation[1]) / 10;
					}
					// Finishes once either axis is within about one step of home, or when neither
					// axis has a step to take.
					if(stepX == 0 && stepY == 0 ||
					   startLocation[0] - targetLocation[0] <= stepX && stepX>=0 || startLocation[0] - targetLocation[0] > stepX && stepX< 0 ||
					   startLocation[1] - targetLocation[1] <= stepY && stepY>=0 || startLocation[1] - targetLocation[1] > stepY && stepY< 0)   //到达目标位置
					{
						((RelativeLayout.LayoutParams) targetView.getLayoutParams()).leftMargin = targetLocation[0];
						((RelativeLayout.LayoutParams) targetView.getLayoutParams()).topMargin = targetLocation[1];
						targetView.layout(targetLocation[0], //left
      								      targetLocation[1], //上
	     							      targetLocation[0] +  targetView.getWidth(), //右
	     							  targetLocation[1] +  targetView.getHeight()); // 下
						targetView.postInvalidate();
						
						OnRollbackEvent event = new OnRollbackEvent();
						event.dragElement = targetView;
						getEventBus().post(event);
					}
					else     //设置x、y轴偏移
					{
						targetView.layout(startLocation[0]- stepX, //left
										  startLocation[1]- stepY, //上
										  startLocation[0] +  targetView.getWidth() - stepX, //右
										  startLocation[1] +  targetView.getHeight() - stepY); // 下
						targetView.postInvalidate();
						
						startLocation[0] = startLocation[0] - stepX;
						startLocation[1] = startLocation[1] - stepY;
					  
						handler.postDelayed(this, 20);
					}
					
				}
			}
			
		}

		/**
		 * 是否允许 y轴改变
		 */
		public boolean isAllowYChange() {
			return isAllowYChange;
		}

		public void setAllowYChange(boolean isAllowYChange) {
			this.isAllowYChange = isAllowYChange;
		}
		
		/**
		 * 是否允许 x轴改变
		 */
		public boolean isAllowXChange() {
			return isAllowXChange;
		}

		public void setAllowXChange(boolean isAllowXChange) {
			this.isAllowXChange = isAllowXChange;
		}
	   
}
