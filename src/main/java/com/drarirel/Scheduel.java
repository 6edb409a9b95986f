/*
 * Shows one weekday's classes from the local database as up to twelve prebuilt table rows, and
 * lets the user move between days, start the add or update screens and delete entries. The field
 * date (1 = Sunday to 7 = Saturday, as Calendar.DAY_OF_WEEK numbers them) is the shared state.
 * onCreate seeds it from the launching intent or from today, and the arrow buttons and horizontal
 * flings step it with wrap-around. Every change is followed by chooseDate for the header and
 * showPitch to rebuild the rows. onPrepareOptionsMenu queries the same day to decide which add,
 * update and delete items are enabled. The add and update items finish this screen before starting
 * DBInsertActivity or DBUpdateActivity with the day and period as extras.
 */
package com.drarirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.drarirel.common.CommonMethod;
import com.drarirel.database.DataBaseHelper;
import com.drarirel.service.AdService;
import com.waps.AdView;
import com.waps.AppConnect;

import java.util.Calendar;

public class Scheduel extends Activity implements GestureDetector.OnGestureListener, View.OnLongClickListener, View.OnTouchListener
{
  
  /**
   * Each of these three cursors is reassigned by its show method on every call, so it only ever
   * refers to the latest query of that kind.
   */
  private Cursor c_showName = null;  //查找课程名字的游标---menu
  private Cursor c_showAdd = null;  //查找课程地点的游标----menu
  private Cursor c_showTime = null; //查找课程时间的游标----menu
  /**
   * Created as a field initialiser with this activity as its argument; every query and delete in
   * this class goes through it.
   */
  private DataBaseHelper helper = new DataBaseHelper(this);  //定义数据库抽象类
  private String CourseName;   //课程名
  private String CourseAdd;   //课程地址
  private String BTime;  //开始时间
  private String ETime;   //结束时间
  /**
   * CacheTimeM and CacheTimeH are shared by showBTime and showETime and overwritten on each call,
   * so they only hold the last time read.
   */
  private int CacheTimeM;   //临时存储分钟(0-59)
  private int CacheTimeH; //临时存储小时(0-23)
  /**
   * chooseDate shows 1 as Sunday and 7 as Saturday, the numbering Calendar.DAY_OF_WEEK gives it in
   * onCreate; the day-stepping handlers wrap 1 and 7 around, so the value stays in that range.
   */
  private int date;    //表示星期几(1-7)
  private GestureDetector mGestureDetector;  //定义手势
  private ViewFlipper flipper;    //定义翻页效果
  /**
   * Inflated once in onCreate from the layouts add1 to add12 and reused for every day; showPitch
   * detaches them all and re-adds only the periods present, giving each the id date*100+period
   * that onLongClick decodes.
   */
  private TableRow r1,r2,r3,r4,r5,r6,r7,r8,r9,r10,r11,r12; //定义每节课表的布局，共12个
  /**
   * These are looked up again in showPitch after their row is attached, because findViewById on
   * the activity only reaches views that are in its current hierarchy.
   */
  private TextView R1_T1,R1_T2,R1_T3;  //每节课表的布局中命名3个TextView，第一个显示课程名，第二个显示课程地点，第三个显示课程时间
  private TextView R2_T1,R2_T2,R2_T3;  //其中编号表示第几节课
  private TextView R3_T1,R3_T2,R3_T3;
  private TextView R4_T1,R4_T2,R4_T3;
  private TextView R5_T1,R5_T2,R5_T3;
  private TextView R6_T1,R6_T2,R6_T3;
  private TextView R7_T1,R7_T2,R7_T3;
  private TextView R8_T1,R8_T2,R8_T3;
  private TextView R9_T1,R9_T2,R9_T3;
  private TextView R10_T1,R10_T2,R10_T3;
  private TextView R11_T1,R11_T2,R11_T3;
  private TextView R12_T1,R12_T2,R12_T3;
  /**
   * Set from the week number in onCreate and again from the stored value in onResume.
   */
  private TextView opentime; //显示第几周
  private LayoutInflater inflater;  //布局填充器
  private TextView toptextview1; //星期布局，切换处于前面或后面
  private TextView toptextview2; //星期布局，切换处于前面或后面
  private ImageButton ib1; //星期布局中的左按钮
  private ImageButton ib2; //星期布局中的右按钮
  /**
   * Container that showPitch empties and refills with the rows of the displayed day.
   */
  private LinearLayout pitchLinearLayout;
  /**
   * Ad area: hidden when the database's Alarm value is 1 or when the online wapsAd switch is not
   * "on".
   */
  private LinearLayout AdLinearLayout;
  /**
   * Receives touch events that onTouch forwards to mGestureDetector, so flings over the list
   * change the day.
   */
  private ScrollView scrollview;
  /**
   * Root layout whose background is chosen from the entry value: in onCreate from preferences, and
   * in onActivityResult from the settings screen's result.
   */
  private LinearLayout fatherLinear;
  /**
   * Opens DelAdActivity when tapped.
   */
  private Button delad;
  /**
   * The setting_infos preferences: startMillis feeds the week count, weekth holds the computed
   * week, and entry selects the background.
   */
  public SharedPreferences settings;
  
  private MenuInflater mi; //menu填充器
  
  /**
   * Writes the weekday name for the field date into both header TextViews; the notoday argument is
   * never read, so callers must update date first. A date outside 1 to 7 matches no case and
   * leaves both texts unchanged.
   */
  public void chooseDate(int notoday)  //在两个顶部TextView中显示星期几
  {
 	 
	 switch(date)
		{
		case 1:
			   {
				 toptextview1.setText("星期日");
				 toptextview2.setText("星期日");
			   }
			   break;
		case 2:
			   {
				  toptextview1.setText("星期一");
				  toptextview2.setText("星期一");
			   }
			   break;
		case 3:
			   {
				  toptextview1.setText("星期二");
				  toptextview2.setText("星期二");
			   }
		       break;
		case 4:
			   {
				  toptextview1.setText("星期三");
				  toptextview2.setText("星期三");
			   }
			   break;
		case 5:
			   {
				  toptextview1.setText("星期四");
				  toptextview2.setText("星期四"); 
			   }
			   break;
		case 6:
			   {
				   toptextview1.setText("星期五");
				   toptextview2.setText("星期五"); 
			   }
			   break;
		case 7:
			   {
				   toptextview1.setText("星期六");
				   toptextview2.setText("星期六");
			   }
	     	   break;
		}
  }
  
  /**
   * Same day-name mapping as chooseDate, but updates only the first header TextView, again reading
   * the field date rather than its argument.
   */
  public void chooseDate1(int notoday)  //在第一个顶部TextView中显示星期几
  {
 	 
	 switch(date)
		{
		case 1:
			   {
				 toptextview1.setText("星期日");
			
			   }
			   break;
		case 2:
			   {
				  toptextview1.setText("星期一");
				
			   }
			   break;
		case 3:
			   {
				  toptextview1.setText("星期二");
			
			   }
		       break;
		case 4:
			   {
				  toptextview1.setText("星期三");
				 
			   }
			   break;
		case 5:
			   {
				  toptextview1.setText("星期四");
				 
			   }
			   break;
		case 6:
			   {
				  toptextview1.setText("星期五");
			
			   }
			   break;
		case 7:
			   {
				   toptextview1.setText("星期六");
				 
			   }
	     	   break;
		}
  }
  
  /**
   * Same day-name mapping, writing only the second header TextView and ignoring the argument.
   */
  public void chooseDate2(int notoday)  //在第二个顶部TextView中显示星期几
  {
 	 
	 switch(date)
		{
		case 1:
			   {
				 
				 toptextview2.setText("星期日");
			   }
			   break;
		case 2:
			   {
				  
				  toptextview2.setText("星期一");
			   }
			   break;
		case 3:
			   {
				 
				  toptextview2.setText("星期二");
			   }
		       break;
		case 4:
			   {
				  
				  toptextview2.setText("星期三");
			   }
			   break;
		case 5:
			   {
				  
				  toptextview2.setText("星期四"); 
			   }
			   break;
		case 6:
			   {
				  
				   toptextview2.setText("星期五"); 
			   }
			   break;
		case 7:
			   {
				
				   toptextview2.setText("星期六");
			   }
	     	   break;
		}
  }
  
  /**
   * Writes the day name into the first header only when the first is disabled and the second is
   * enabled; every other combination writes the second header.
   */
  public void chooseDateWithText()
  {
	  if(!toptextview1.isEnabled()&&toptextview2.isEnabled())
      {
    	chooseDate1(date);
      }
      else
      {
    	chooseDate2(date);
	  }
  }
  
  
  /**
   * Copies each header's enabled flag onto its visibility. An enabled header is shown; a disabled
   * one becomes INVISIBLE, which keeps its layout space, unlike GONE.
   */
  public void changeState()
  {
	  if(toptextview1.isEnabled())
      {
    	 toptextview1.setVisibility(View.VISIBLE);
      }
      else
      {
    	 toptextview1.setVisibility(View.INVISIBLE);
	  }
      
      if(toptextview2.isEnabled())
      {
    	 toptextview2.setVisibility(View.VISIBLE);
      }
      else
      {
    	 toptextview2.setVisibility(View.INVISIBLE);
	  }
  }
  
  
  
  //创建选项菜单
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
 {
	 // mi is created in onCreate, which the framework runs before building the options menu, so it
	 // is ready by the time mainmenu is inflated here.
	 mi.inflate(R.menu.mainmenu, menu); //inflate为MenuInflater的方法将mainmenu填充进menu
	 return super.onCreateOptionsMenu(menu);
 }
  
  //对图标菜单进行选择
  @Override
  public boolean onOptionsItemSelected(MenuItem  item)
 {
	  // Every branch acts on the day in the field date. The p1xx items open DBInsertActivity and
	  // the p2xx items open DBUpdateActivity, each with DateIn and PitchNumIn from 1 to 12. The
	  // p3xx, deleteday and deleteweek items ask for confirmation before deleting. Ids with no
	  // case fall through to the superclass call at the end.
	  switch(item.getItemId())
	  {
      case R.id.p101: //p101~p112 为添加第1~12节课
    	  // Finishing before starting the next screen removes this one from the back stack, so the
    	  // started activity replaces it instead of sitting on top of it.
    	  this.finish();
    	  Intent addintent = new Intent(Scheduel.this,DBInsertActivity.class);//Intent为应用的角色描述
    	  // date is the day currently displayed, which flings and the arrow buttons may have moved
    	  // away from today.
    	  addintent.putExtra("DateIn",date);
    	  addintent.putExtra("PitchNumIn",1);
    	  startActivity(addintent);
    	  break; 
     
     case R.id.p102:
    	  this.finish();
      	  Intent intent102 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent102.putExtra("DateIn", date);
      	  intent102.putExtra("PitchNumIn", 2);
      	  startActivity(intent102);
    	  break;
    	  
     case R.id.p103:
    	  this.finish();
      	  Intent intent103 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent103.putExtra("DateIn", date);
      	  intent103.putExtra("PitchNumIn", 3);
      	  startActivity(intent103);
    	  break;
    	  
     case R.id.p104:
    	  this.finish();
      	  Intent intent104 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent104.putExtra("DateIn", date);
      	  intent104.putExtra("PitchNumIn", 4);
      	  startActivity(intent104);
    	  break;
	  
     case R.id.p105:
    	  this.finish();
      	  Intent intent105 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent105.putExtra("DateIn", date);
      	  intent105.putExtra("PitchNumIn", 5);
      	  startActivity(intent105);
    	  break;
	  
     case R.id.p106:
    	  this.finish();
      	  Intent intent106 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent106.putExtra("DateIn", date);
      	  intent106.putExtra("PitchNumIn", 6);
      	  startActivity(intent106);
    	  break;
     
     case R.id.p107:
    	  this.finish();
      	  Intent intent107 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent107.putExtra("DateIn", date);
      	  intent107.putExtra("PitchNumIn", 7);
      	  startActivity(intent107);
    	  break;
    	  
     case R.id.p108:
    	  this.finish();
      	  Intent intent108 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent108.putExtra("DateIn", date);
      	  intent108.putExtra("PitchNumIn", 8);
      	  startActivity(intent108);
    	  break;
    	  
     case R.id.p109:
    	  this.finish();
      	  Intent intent109 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent109.putExtra("DateIn", date);
      	  intent109.putExtra("PitchNumIn", 9);
      	  startActivity(intent109);
    	  break;
    	  
     case R.id.p110:
    	  this.finish();
      	  Intent intent110 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent110.putExtra("DateIn", date);
      	  intent110.putExtra("PitchNumIn", 10);
      	  startActivity(intent110);
    	  break;
    	  
     case R.id.p111:
    	  this.finish();
      	  Intent intent111 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent111.putExtra("DateIn", date);
      	  intent111.putExtra("PitchNumIn", 11);
      	  startActivity(intent111);
    	  break;
    	  
     case R.id.p112:
    	  this.finish();
      	  Intent intent112 = new Intent(Scheduel.this,DBInsertActivity.class);
      	  intent112.putExtra("DateIn", date);
      	  intent112.putExtra("PitchNumIn", 12);
      	  startActivity(intent112);
    	  break;
    	  
      //事件更新，第二个菜单   
     case R.id.p201:
   	  // The update branches mirror the add branches but start DBUpdateActivity;
   	  // onPrepareOptionsMenu enables them only for periods that already have an entry on this day.
   	  this.finish();
     	  Intent intent201 = new Intent(Scheduel.this,DBUpdateActivity.class);
     	  intent201.putExtra("DateIn", date);
     	  intent201.putExtra("PitchNumIn", 1);
     	  startActivity(intent201);
   	        break;
   	        
     case R.id.p202:
   	  this.finish();
     	  Intent intent202 = new Intent(Scheduel.this,DBUpdateActivity.class);
     	  intent202.putExtra("DateIn", date);
     	  intent202.putExtra("PitchNumIn", 2);
     	  startActivity(intent202);
   	        break;
    	        
     case R.id.p203:
   	   	  this.finish();
      	  Intent intent203 = new Intent(Scheduel.this,DBUpdateActivity.class);
      	  intent203.putExtra("DateIn", date);
      	  intent203.putExtra("PitchNumIn", 3);
      	  startActivity(intent203);
      	        break;
      	        
     case R.id.p204:
    	   	  this.finish();
       	  Intent intent204 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent204.putExtra("DateIn", date);
       	  intent204.putExtra("PitchNumIn", 4);
       	  startActivity(intent204);
       	        break;
       	        
     case R.id.p205:
    	   	  this.finish();
       	  Intent intent205 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent205.putExtra("DateIn", date);
       	  intent205.putExtra("PitchNumIn", 5);
       	  startActivity(intent205);
       	        break;
       	        
     case R.id.p206:
    	   	  this.finish();
       	  Intent intent206 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent206.putExtra("DateIn", date);
       	  intent206.putExtra("PitchNumIn", 6);
       	  startActivity(intent206);
       	        break;
       	        
     case R.id.p207:
    	   	  this.finish();
       	  Intent intent207 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent207.putExtra("DateIn", date);
       	  intent207.putExtra("PitchNumIn", 7);
       	  startActivity(intent207);
       	        break;
       	        
     case R.id.p208:
    	   	  this.finish();
       	  Intent intent208 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent208.putExtra("DateIn", date);
       	  intent208.putExtra("PitchNumIn", 8);
       	  startActivity(intent208);
       	        break;
       	        
     case R.id.p209:
    	   	  this.finish();
       	  Intent intent209 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent209.putExtra("DateIn", date);
       	  intent209.putExtra("PitchNumIn", 9);
       	  startActivity(intent209);
       	        break;
       	        
     case R.id.p210:
    	   	  this.finish();
       	  Intent intent210 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent210.putExtra("DateIn", date);
       	  intent210.putExtra("PitchNumIn", 10);
       	  startActivity(intent210);
       	        break;
       	        
     case R.id.p211:
    	   	  this.finish();
       	  Intent intent211 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent211.putExtra("DateIn", date);
       	  intent211.putExtra("PitchNumIn", 11);
       	  startActivity(intent211);
       	        break;
       	        
     case R.id.p212:
    	   	  this.finish();
       	  Intent intent212 = new Intent(Scheduel.this,DBUpdateActivity.class);
       	  intent212.putExtra("DateIn", date);
       	  intent212.putExtra("PitchNumIn", 12);
       	  startActivity(intent212);
       	        break;
      
     case R.id.setting:
    	 
       	   // The settings screen is started by class name with request code 1, but
       	   // onActivityResult switches on the result code, so the code the settings screen returns
       	   // decides whether the background is updated.
       	   ComponentName cn=new ComponentName(this,"com.drarirel.Setting");
           Intent intent1=new Intent();
           intent1.setComponent(cn);
           startActivityForResult(intent1, 1);
    	break;
     
     case R.id.p301:
     // Unlike the add and update items, deleting keeps this screen open and redraws it after the
     // confirmation dialog.
     delete(date,1);
     break;
     
     case R.id.p302:
     delete(date,2);
     break;
     
     case R.id.p303:
     delete(date,3);
     break;
     
     case R.id.p304:
     delete(date,4);
     break;
     
     case R.id.p305:
     delete(date,5);
     break;
     
     case R.id.p306:
     delete(date,6);
     break;
     
     case R.id.p307:
     delete(date,7);
     break;
     
     case R.id.p308:
     delete(date,8);
     break;
     
     case R.id.p309:
     delete(date,9);
     break;
     
     case R.id.p310:
     delete(date,10);
     break;
     
     case R.id.p311:
     delete(date,11);
     break;
     
     case R.id.p312:
     delete(date,12);
     break;
     
     case R.id.deleteday:
      // Removes every entry of the displayed day once the dialog is confirmed.
      deleteDay(date);
     break;
     
     case R.id.deleteweek:
      // Removes the whole week's entries once confirmed, then redraws the displayed day.
      deleteWeek();
     break;
     
     case R.id.quit:
        // Quit only finishes this activity, whereas confirming the back-key dialog in onKeyDown
        // kills the whole process.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setMessage("退出")
             .setNegativeButton("取消",
                   new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                    
                 }
             })
             .setPositiveButton("确定",
                   new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                	  finish();
                 }
             });
        AlertDialog alert2 = builder2.create();
        alert2.show();
     break;
     
    }
	   // The superclass result is returned for handled items as well.
	   return super.onOptionsItemSelected(item);
}
  
 /**
  * Recomputes the enabled state of all 36 period items before the menu is displayed. Every add
  * item starts enabled and every update and delete item disabled. Each period found for the
  * displayed day then turns its add item off and its update and delete items on. Example: entries
  * in periods 2 and 5 disable p102 and p105 and enable only p202, p205, p302 and p305 among the
  * update and delete items.
  */
 @Override
 public boolean onPrepareOptionsMenu(Menu menu) //显示哪个菜单子选项不显示哪个菜单子选项
 {
	 MenuItem Item101 = menu.findItem(R.id.p101); //将第1节课提醒菜单项对那段代码为p101
	 MenuItem Item102 = menu.findItem(R.id.p102);
	 MenuItem Item103 = menu.findItem(R.id.p103);
	 MenuItem Item104 = menu.findItem(R.id.p104);
	 MenuItem Item105 = menu.findItem(R.id.p105);
	 MenuItem Item106 = menu.findItem(R.id.p106);
	 MenuItem Item107 = menu.findItem(R.id.p107);
	 MenuItem Item108 = menu.findItem(R.id.p108);
	 MenuItem Item109 = menu.findItem(R.id.p109);
	 MenuItem Item110 = menu.findItem(R.id.p110);
	 MenuItem Item111 = menu.findItem(R.id.p111);
	 MenuItem Item112 = menu.findItem(R.id.p112);
	 
	 MenuItem Item201 = menu.findItem(R.id.p201); //将第1节课更新菜单项对那段代码为p201
	 MenuItem Item202 = menu.findItem(R.id.p202);
	 MenuItem Item203 = menu.findItem(R.id.p203);
	 MenuItem Item204 = menu.findItem(R.id.p204);
	 MenuItem Item205 = menu.findItem(R.id.p205);
	 MenuItem Item206 = menu.findItem(R.id.p206);
	 MenuItem Item207 = menu.findItem(R.id.p207);
	 MenuItem Item208 = menu.findItem(R.id.p208);
	 MenuItem Item209 = menu.findItem(R.id.p209);
	 MenuItem Item210 = menu.findItem(R.id.p210);
	 MenuItem Item211 = menu.findItem(R.id.p211);
	 MenuItem Item212 = menu.findItem(R.id.p212);
	 
	 MenuItem Item301 = menu.findItem(R.id.p301); //将第1节课删除菜单项对那段代码为p301
	 MenuItem Item302 = menu.findItem(R.id.p302);
	 MenuItem Item303 = menu.findItem(R.id.p303);
	 MenuItem Item304 = menu.findItem(R.id.p304);
	 MenuItem Item305 = menu.findItem(R.id.p305);
	 MenuItem Item306 = menu.findItem(R.id.p306);
	 MenuItem Item307 = menu.findItem(R.id.p307);
	 MenuItem Item308 = menu.findItem(R.id.p308);
	 MenuItem Item309 = menu.findItem(R.id.p309);
	 MenuItem Item310 = menu.findItem(R.id.p310);
	 MenuItem Item311 = menu.findItem(R.id.p311);
	 MenuItem Item312 = menu.findItem(R.id.p312);
	 
	 // Declared outside the try so that the catch block can close it.
	 Cursor c_menu = null;
   
	
	//事件添加
	  Item101.setEnabled(true);
	  // The reset has to run before the cursor loop, so that periods deleted since the menu was
	  // last shown lose their update and delete items.
	  Item102.setEnabled(true);
	  Item103.setEnabled(true);
	  Item104.setEnabled(true);
	  Item105.setEnabled(true);
	  Item106.setEnabled(true);
	  Item107.setEnabled(true);
	  Item108.setEnabled(true);
	  Item109.setEnabled(true);
	  Item110.setEnabled(true);
	  Item111.setEnabled(true);
	  Item112.setEnabled(true);
	  
	//事件更新  
	  Item201.setEnabled(false); 
	  Item202.setEnabled(false);
	  Item203.setEnabled(false);
	  Item204.setEnabled(false);
	  Item205.setEnabled(false);
	  Item206.setEnabled(false);
	  Item207.setEnabled(false);
	  Item208.setEnabled(false);
	  Item209.setEnabled(false);
	  Item210.setEnabled(false);
	  Item211.setEnabled(false);
	  Item212.setEnabled(false);
	  
	//事件删除  
	  Item301.setEnabled(false); 
	  Item302.setEnabled(false);
	  Item303.setEnabled(false);
	  Item304.setEnabled(false);
	  Item305.setEnabled(false);
	  Item306.setEnabled(false);
	  Item307.setEnabled(false);
	  Item308.setEnabled(false);
	  Item309.setEnabled(false);
	  Item310.setEnabled(false);
	  Item311.setEnabled(false);
	  Item312.setEnabled(false);
	  
	  //从数据库中查询有那些事件，如果有事件则在更新与删除栏目中显示
	  	  try {
	  		// This is the same query showPitch uses to choose which rows to draw, so the menu
	  		// states match the visible rows. PitchNum values outside 1 to 12 match no case and
	  		// change nothing.
	  		c_menu=helper.queryPitch_menu(date);
			  while((c_menu!=null)&&c_menu.moveToNext())
			  {
				   switch(c_menu.getInt(c_menu.getColumnIndex("PitchNum")))
				   {
				   case 1:
				    Item101.setEnabled(false);
				    Item201.setEnabled(true);
				    Item301.setEnabled(true);
				    break;
				   case 2:
				    Item102.setEnabled(false);
				    Item202.setEnabled(true);
				    Item302.setEnabled(true);
				    break;
				   case 3:
					Item103.setEnabled(false);
					Item203.setEnabled(true);
					Item303.setEnabled(true);
					break;
				   case 4:
					Item104.setEnabled(false);
					Item204.setEnabled(true);
					Item304.setEnabled(true);
					break;
				   case 5:
					Item105.setEnabled(false);
					Item205.setEnabled(true);
					Item305.setEnabled(true);
					break;
				   case 6:
					Item106.setEnabled(false);
					Item206.setEnabled(true);
					Item306.setEnabled(true);
					break;
				   case 7:
					Item107.setEnabled(false);
					Item207.setEnabled(true);
					Item307.setEnabled(true);
					break;
				   case 8:
					Item108.setEnabled(false);
					Item208.setEnabled(true);
					Item308.setEnabled(true);
					break;
				   case 9:
					Item109.setEnabled(false);
					Item209.setEnabled(true);
					Item309.setEnabled(true);
					break;
				   case 10:
					Item110.setEnabled(false);
					Item210.setEnabled(true);
					Item310.setEnabled(true);
					break;
				   case 11:
					Item111.setEnabled(false);
					Item211.setEnabled(true);
					Item311.setEnabled(true);
					break;
				   case 12:
					Item112.setEnabled(false);
					Item212.setEnabled(true);
					Item312.setEnabled(true);
					break;
				   }
			  }
	  	  // Closed here on the normal path and in the catch on failure. An exception part-way
	  	  // through skips the remaining rows and leaves the items as the loop had set them so far.
	  	  if(c_menu!=null)
	  	  {
	  	 	 c_menu.close();
	  	  }
	  	  }catch(Exception e)
	  	  {
	  		if(c_menu!=null)
		  	  {
		  	 	 c_menu.close();
		  	  }
	  		e.printStackTrace();
	  	  }
  return super.onPrepareOptionsMenu(menu); //不可缺少该句
 }
  
  
  //图标菜单删除选择 
  public void delete(int date,int pitchNum)
  {
	  // The date and pitchNum parameters shadow the fields and are captured by the positive
	  // listener, so the entry removed is the one chosen from the menu. Cancelling does nothing;
	  // confirming deletes through the helper and rebuilds that day's rows with showPitch.
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage("确认删除?")
	         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	         
	     }
	     })
	         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	 helper.delete(date,pitchNum);
	    	 showPitch(date);
	     }
	     });
	     
	    AlertDialog alert = builder.create();
	    alert.show();
  
  }
  
  public void deleteDay(int date)
  {
	  // Same confirm-then-delete flow as delete, removing every period of the given day and then
	  // redrawing it.
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage("确认删除?")
	         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	         
	     }
	     })
	         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	 helper.deleteDay(date);
	    	 showPitch(date);
	     }
	     });
	     
	    AlertDialog alert = builder.create();
	    alert.show();
  
  }
  
  public void deleteWeek()
  {
	  // Same confirm-then-delete flow for the whole week. With no parameter, the redraw uses the
	  // field date as it stands when the user confirms.
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage("确认删除?")
	         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	         
	     }
	     })
	     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	 helper.deleteWeek();
	    	 showPitch(date);
	     }
	     });
	     
	    AlertDialog alert = builder.create();
	    alert.show();
  }


  /**
   * Always reports the event as unhandled; swipes reach the gesture detector through onTouch,
   * registered on the scroll view and on each displayed row.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
	  return false;
  }

  /**
   * Rebuilds the visible list for day date1. All rows are detached first, then one prebuilt row is
   * attached for each PitchNum in the cursor, in cursor order, and filled with name, place and
   * start and end time. Each row gets the id date1*100+period so that onLongClick can recover both
   * values; for example, Tuesday (3) period 5 gives 305.
   */
  public void showPitch(int date1)
  {
	  Cursor c_pitchnum = null;
	  
	  	// A TableRow can belong to only one parent, so the rows must be detached before any is
	  	// added again. A PitchNum repeated within one day's cursor would re-add a row that is
	  	// already attached; the resulting exception is caught below and the later rows are not
	  	// drawn.
	  	pitchLinearLayout.removeAllViews();
	  	
		try {
			c_pitchnum = helper.queryPitch_menu(date1); //得到某一天的事件表
			while((c_pitchnum != null) && c_pitchnum.moveToNext())
	          {
	           switch(c_pitchnum.getInt(c_pitchnum.getColumnIndex("PitchNum")))
	           {
	            case 1:
	             pitchLinearLayout.addView(r1);
	             // The id is set on every redraw, so one row object carries the current day's id
	             // each time. The touch listener forwards flings, and the long-click listener
	             // opens the update screen.
	             r1.setId(date1*100+1);
	             r1.setOnTouchListener(this);
	             Log.v("tag", "setId"+String.valueOf(date1*100+1));
	             r1.setOnLongClickListener(this);
	             // The text views are looked up through the activity only after addView, because
	             // findViewById searches the window's current hierarchy and the row is not in it
	             // until attached.
	             R1_T1 = (TextView) findViewById(R.id.R1_T1);
	   	         R1_T2 = (TextView) findViewById(R.id.R1_T2);
		         R1_T3 = (TextView) findViewById(R.id.R1_T3);
          	     // Each show call runs its own query for the same day and period, and returns "0"
          	     // when no matching row exists.
          	     R1_T1.setText(showName(date1,1));
          	     // Logging calls showName again, so period 1 runs one more query than the other
          	     // periods.
          	     Log.v("tag", showName(date1,1));
		         R1_T2.setText(showAdd(date1,1));
		         // Start and end times go on two lines of the third text view.
		         R1_T3.setText(showBTime(date1,1)+"\n"+showETime(date1,1));
		        break;
	            case 2:
	    	     pitchLinearLayout.addView(r2);
	    	     r2.setId(date1*100+2);
	    	     r2.setOnTouchListener(this);
		         r2.setOnLongClickListener(this);
		         R2_T1 = (TextView) findViewById(R.id.R2_T1);
	             R2_T2 = (TextView) findViewById(R.id.R2_T2);
	    	     R2_T3 = (TextView) findViewById(R.id.R2_T3);
	    	     R2_T1.setText(showName(date1,2));
	    	     R2_T2.setText(showAdd(date1,2));
	    	     R2_T3.setText(showBTime(date1,2)+"\n"+showETime(date1,2));
	    	     break;
	            case 3:
	             pitchLinearLayout.addView(r3);
	    	     r3.setId(date1*100+3);
	    	     r3.setOnTouchListener(this);
	    	     r3.setOnLongClickListener(this);
	    	     R3_T1 = (TextView) findViewById(R.id.R3_T1);
	             R3_T2 = (TextView) findViewById(R.id.R3_T2);
	             R3_T3 = (TextView) findViewById(R.id.R3_T3);
	             R3_T1.setText(showName(date1,3));
	             R3_T2.setText(showAdd(date1,3));
	             R3_T3.setText(showBTime(date1,3)+"\n"+showETime(date1,3));
	             break;
	            case 4:
	             pitchLinearLayout.addView(r4);
	    	     r4.setId(date1*100+4);
	    	     r4.setOnTouchListener(this);
	    	     r4.setOnLongClickListener(this);
	    	     R4_T1 = (TextView) findViewById(R.id.R4_T1);
	             R4_T2 = (TextView) findViewById(R.id.R4_T2);
	             R4_T3 = (TextView) findViewById(R.id.R4_T3);
	             R4_T1.setText(showName(date1,4));
	             R4_T2.setText(showAdd(date1,4));
	             R4_T3.setText(showBTime(date1,4)+"\n"+showETime(date1,4));
	             break;
	            case 5:
	             pitchLinearLayout.addView(r5);
	    	     r5.setId(date1*100+5);
	    	     r5.setOnTouchListener(this);
	    	     r5.setOnLongClickListener(this);
	    	     R5_T1 = (TextView) findViewById(R.id.R5_T1);
	             R5_T2 = (TextView) findViewById(R.id.R5_T2);
	             R5_T3 = (TextView) findViewById(R.id.R5_T3);
	             R5_T1.setText(showName(date1,5));
	             R5_T2.setText(showAdd(date1,5));
	             R5_T3.setText(showBTime(date1,5)+"\n"+showETime(date1,5));
	             break;
	            case 6:
	             pitchLinearLayout.addView(r6);
	    	     r6.setId(date1*100+6);
	    	     r6.setOnTouchListener(this);
	    	     r6.setOnLongClickListener(this);
	    	     R6_T1 = (TextView) findViewById(R.id.R6_T1);
	             R6_T2 = (TextView) findViewById(R.id.R6_T2);
	             R6_T3 = (TextView) findViewById(R.id.R6_T3);
	             R6_T1.setText(showName(date1,6));
	             R6_T2.setText(showAdd(date1,6));
	             R6_T3.setText(showBTime(date1,6)+"\n"+showETime(date1,6));
	             break;
	            case 7:
	             pitchLinearLayout.addView(r7);
	    	     r7.setId(date1*100+7);
	    	     r7.setOnTouchListener(this);
	    	     r7.setOnLongClickListener(this);
	    	     R7_T1 = (TextView) findViewById(R.id.R7_T1);
	             R7_T2 = (TextView) findViewById(R.id.R7_T2);
	             R7_T3 = (TextView) findViewById(R.id.R7_T3);
	             R7_T1.setText(showName(date1,7));
	             R7_T2.setText(showAdd(date1,7));
	             R7_T3.setText(showBTime(date1,7)+"\n"+showETime(date1,7));
	             break;
	            case 8:
	             pitchLinearLayout.addView(r8);
	    	     r8.setId(date1*100+8);
	    	     r8.setOnTouchListener(this);
	    	     r8.setOnLongClickListener(this);
	    	     R8_T1 = (TextView) findViewById(R.id.R8_T1);
	             R8_T2 = (TextView) findViewById(R.id.R8_T2);
	             R8_T3 = (TextView) findViewById(R.id.R8_T3);
	             R8_T1.setText(showName(date1,8));
	             R8_T2.setText(showAdd(date1,8));
	             R8_T3.setText(showBTime(date1,8)+"\n"+showETime(date1,8));
	             break;
	            case 9:
	             pitchLinearLayout.addView(r9);
	    	     r9.setId(date1*100+9);
	    	     r9.setOnTouchListener(this);
	    	     r9.setOnLongClickListener(this);
	    	     R9_T1 = (TextView) findViewById(R.id.R9_T1);
	             R9_T2 = (TextView) findViewById(R.id.R9_T2);
	             R9_T3 = (TextView) findViewById(R.id.R9_T3);
	             R9_T1.setText(showName(date1,9));
	             R9_T2.setText(showAdd(date1,9));
	             R9_T3.setText(showBTime(date1,9)+"\n"+showETime(date1,9));
	             break;
	            case 10:
	             pitchLinearLayout.addView(r10);
	    	     r10.setId(date1*100+10);
	    	     r10.setOnTouchListener(this);
	    	     r10.setOnLongClickListener(this);
	    	     R10_T1 = (TextView) findViewById(R.id.R10_T1);
	             R10_T2 = (TextView) findViewById(R.id.R10_T2);
	             R10_T3 = (TextView) findViewById(R.id.R10_T3);
	             R10_T1.setText(showName(date1,10));
	             R10_T2.setText(showAdd(date1,10));
	             R10_T3.setText(showBTime(date1,10)+"\n"+showETime(date1,10));
	             break;
	            case 11:
	             pitchLinearLayout.addView(r11);
	    	     r11.setId(date1*100+11);
	    	     r11.setOnTouchListener(this);
	    	     r11.setOnLongClickListener(this);
	    	     R11_T1 = (TextView) findViewById(R.id.R11_T1);
	             R11_T2 = (TextView) findViewById(R.id.R11_T2);
	             R11_T3 = (TextView) findViewById(R.id.R11_T3);
	             R11_T1.setText(showName(date1,11));
	             R11_T2.setText(showAdd(date1,11));
	             R11_T3.setText(showBTime(date1,11)+"\n"+showETime(date1,11));
	             break;
	            case 12:
	             pitchLinearLayout.addView(r12);
	    	     r12.setId(date1*100+12);
	    	     r12.setOnTouchListener(this);
	    	     r12.setOnLongClickListener(this);
	    	     R12_T1 = (TextView) findViewById(R.id.R12_T1);
	             R12_T2 = (TextView) findViewById(R.id.R12_T2);
	             R12_T3 = (TextView) findViewById(R.id.R12_T3);
	             R12_T1.setText(showName(date1,12));
	             R12_T2.setText(showAdd(date1,12));
	             R12_T3.setText(showBTime(date1,12)+"\n"+showETime(date1,12));
	             break;
	            // PitchNum values outside 1 to 12 add no row.
	            default:break;
	           }
	          }
			// Closed after the loop here, or in the catch if a row fails part-way.
			if(c_pitchnum!=null)
			{
			c_pitchnum.close();
			}
			
		}catch(Exception e)
		{
			if(c_pitchnum!=null)
			{
			c_pitchnum.close();
			}
			e.printStackTrace();
		}
  }

  
  /**
   * Runs queryPitch_show for the day and period and reads CourseName from the first row. The
   * cursor is closed only when a row was found, the value is also left in the CourseName field,
   * and "0" is returned when nothing matches.
   */
  public String showName(int DId,int PitchNum) //DId表示某一天，PitchNum表示某一节课, 表示通过查询后的名字
  {
    c_showName = helper.queryPitch_show(DId,PitchNum); //在数据库中定义的query语句
    if(c_showName.moveToNext())
    {
      CourseName = c_showName.getString(c_showName.getColumnIndex("CourseName")); //getColumnIndex指定列名称
      if(!c_showName.isClosed())
  	  {
  		  c_showName.close();
  	  }
      return CourseName;
    }
    else
    {
    	return "0";
    }
    
  }

  /**
   * Same lookup as showName, reading the CourseAdd column of the first matching row into the
   * CourseAdd field; returns "0" when nothing matches.
   */
  public String showAdd(int DId,int PitchNum) //DId表示某一天，PitchNum表示某一节课, 表示通过查询后的地址
  {
    c_showAdd= helper.queryPitch_show(DId,PitchNum);
    if(c_showAdd.moveToNext())
    {
	    CourseAdd= c_showAdd.getString(c_showAdd.getColumnIndex("CourseAdd"));
	    if(!c_showAdd.isClosed())
	    {
	    	c_showAdd.close();
	    }
	    return CourseAdd;
    }
    else
    {
    	return "0";
    }
  }
    
  /**
   * Reads BTimeH and BTimeM from the first matching row before closing the cursor, since a closed
   * cursor can no longer be read. Returns "0" when nothing matches, so the time text then shows 0
   * instead of a start time.
   */
  public String showBTime(int DId,int PitchNum) //DId表示某一天，PitchNum表示某一节课, 表示通过查询后的开始时间
  {
    c_showTime = helper.queryPitch_show(DId,PitchNum);
    if(c_showTime.moveToNext())
    {
    	// The hour goes into CacheTimeH and the minute into CacheTimeM. They are joined as
    	// hour:minute, each passed through CommonMethod.pad.
    	CacheTimeH = c_showTime.getInt(c_showTime.getColumnIndex("BTimeH"));
    	CacheTimeM = c_showTime.getInt(c_showTime.getColumnIndex("BTimeM"));
    	if(!c_showTime.isClosed())
 	    {
 	 	  c_showTime.close();
 	     }
    
	    BTime=CommonMethod.pad(CacheTimeH)+":"+ CommonMethod.pad(CacheTimeM);
	    return BTime;
    }
    else
    {
    	return "0";
    }
   }
    
  /**
   * Reads ETimeH and ETimeM the same way. It reuses c_showTime, CacheTimeH and CacheTimeM with
   * showBTime, so those fields only reflect whichever of the two ran last.
   */
  public String showETime(int DId,int PitchNum) //DId表示某一天，PitchNum表示某一节课, 表示通过查询后的结束时间
  {
    c_showTime = helper.queryPitch_show(DId,PitchNum);
    if(c_showTime.moveToNext())
    {
    	CacheTimeH = c_showTime.getInt(c_showTime.getColumnIndex("ETimeH"));
    	CacheTimeM = c_showTime.getInt(c_showTime.getColumnIndex("ETimeM"));
    	if(!c_showTime.isClosed())
 	    {
 	 	  c_showTime.close();
 	     }
    
	    // Uses the same hour:minute formatting as BTime in showBTime.
	    ETime = CommonMethod.pad(CacheTimeH)+":"+ CommonMethod.pad(CacheTimeM);
	    return ETime;
    }
    else
    {
    	return "0";
    }
  } 
   
  /**
   * The back key is intercepted to show a confirmation dialog; false is returned at once, before
   * the user answers, and other keys go to the superclass. Confirming ends this app's process with
   * Process.killProcess instead of finishing the activity.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK  ) {
	    	
	    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage("确认退出？")
	                 .setNegativeButton("取消",
	                       new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                        
	                     }
	                 })
	                 .setPositiveButton("确定",
	                       new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                    	  android.os.Process.killProcess(android.os.Process.myPid());
	                    	 
	                     }
	                 });
	            AlertDialog alert = builder.create();
	            alert.show();

	        return false;
	    } else
	        return super.onKeyDown(keyCode, event);
	}

/**
 * Acts only when the result code is 1, and then needs a non-null data intent carrying extras and
 * an entry string. "1" to "4" select blue, green, pink or black, an empty string selects blue, and
 * any other value keeps the current background. This is the same mapping onCreate applies to the
 * stored entry preference.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
 {
  super.onActivityResult(requestCode, resultCode, data);
  switch(resultCode)
  {
      case 1:
    	  
    	  String Entry=data.getExtras().getString("entry");
    	  
    	  if(!Entry.equals(""))
    	 {
    		 if(Entry.equals("1"))
        	 {
    			 fatherLinear.setBackgroundResource(R.drawable.blue);
        		
        	 }
    		 else if(Entry.equals("2"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.green);
        		
        	 }
    		 else if(Entry.equals("3"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.pink);
        		
        	 }
    		 else if(Entry.equals("4"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.black);
        		 
        	 }
    		 
    	 }
    	 else
    	 {
    		fatherLinear.setBackgroundResource(R.drawable.blue);
    	 }
    	  break;
      default:break;
   }
 }
  
@Override
protected void onDestroy() {
	// Pairs with the AppConnect.getInstance calls made in onCreate, and runs after the superclass
	// teardown.
	super.onDestroy();
	//Aps自动弹广告
	 AppConnect.getInstance(this).finalize();
	 
}


/**
 * Sets the screen up in a fixed order. Views and row templates come first, then ads, the week
 * label and background, and last the day to show, because chooseDate and showPitch need the
 * headers, the container and the rows to exist.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
   // The same preferences are read again in onResume for the week number.
   settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
 	
      
 		setContentView(R.layout.scheduel); //用自定义的activity替换整个屏幕
		 fatherLinear = (LinearLayout) findViewById(R.id.fatherLinear); //定义Layout布局
	     inflater = LayoutInflater.from(this); //从自己的代码布局并填充它
	     pitchLinearLayout = (LinearLayout) findViewById(R.id.pitchLinearLayout);
	     // The activity itself is the listener, so its onFling receives the swipes the detector
	     // recognises.
	     mGestureDetector = new GestureDetector(this); //定义一个发现手势事件
	     scrollview = (ScrollView) findViewById(R.id.scrollview);
	     // Long-clickable, with this activity as touch listener, so touches on the scroll view
	     // reach the gesture detector through onTouch.
	     scrollview.setLongClickable(true);
	     scrollview.setOnTouchListener(this);
	    
	     mi = new MenuInflater(this); //实例化MenuInflater类
	     toptextview1 = (TextView) findViewById(R.id.TOPTEX1);//顶部显示星期几的TextView
		 toptextview2 = (TextView) findViewById(R.id.TOPTEX2);//顶部显示星期几的TextView
	     flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);//定义翻页效果
	     
	     
	     //课表布局填充器
	     View r1_body = inflater.inflate(R.layout.add1, null);    //灌输add1对第一节课进行填充,r1_body上填充的就是add1中定义的那些组件
	     // Only the r1 to r12 rows are kept from the inflated layouts; showPitch attaches them to
	     // pitchLinearLayout when their period has an entry.
	     r1 = (TableRow) r1_body.findViewById(R.id.r1);
 
         View r2_body = inflater.inflate(R.layout.add2, null);
         r2 = (TableRow) r2_body.findViewById(R.id.r2);
 
         View r3_body = inflater.inflate(R.layout.add3, null);
         r3 = (TableRow) r3_body.findViewById(R.id.r3);

         View r4_body = inflater.inflate(R.layout.add4, null);
         r4 = (TableRow) r4_body.findViewById(R.id.r4);

         View r5_body = inflater.inflate(R.layout.add5, null);
         r5 = (TableRow) r5_body.findViewById(R.id.r5);

         View r6_body = inflater.inflate(R.layout.add6, null);
         r6 = (TableRow) r6_body.findViewById(R.id.r6);

         View r7_body = inflater.inflate(R.layout.add7, null);
         r7 = (TableRow) r7_body.findViewById(R.id.r7);
  
         View r8_body = inflater.inflate(R.layout.add8, null);
         r8 = (TableRow) r8_body.findViewById(R.id.r8);
 
         View r9_body = inflater.inflate(R.layout.add9, null);
         r9 = (TableRow) r9_body.findViewById(R.id.r9);
 
         View r10_body = inflater.inflate(R.layout.add10, null);
         r10 = (TableRow) r10_body.findViewById(R.id.r10);
 
         View r11_body = inflater.inflate(R.layout.add11, null);
         r11 = (TableRow) r11_body.findViewById(R.id.r11);
 
         View r12_body = inflater.inflate(R.layout.add12, null);
         r12 = (TableRow) r12_body.findViewById(R.id.r12);
     
         //为左右按钮确定点击监听事件
         ib1 = (ImageButton) findViewById(R.id.IB1);
         // button1 steps to the previous day and button2 to the next, both with wrap-around.
         ib1.setOnClickListener(button1);
   
         ib2 = (ImageButton) findViewById(R.id.IB2);
         ib2.setOnClickListener(button2);
         
      
         //Aps自动弹广告
         AppConnect.getInstance(this);
         // Starts AdService alongside the AppConnect instance obtained just above.
         Intent startIntent = new Intent(Scheduel.this , AdService.class);
         startService(startIntent);
         
         AdLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
         Cursor c_add = null;
         // Stays 0 when the query fails or returns no row, which leaves the ad eligible to show.
         int Vistiable=0;
       try{
    	   
    	   // Only the first row's Alarm column is read; a value of 1 hides the ad area.
    	   c_add=helper.queryADD();
    	   if(c_add.moveToNext())
			  {
    		   Vistiable=c_add.getInt(c_add.getColumnIndex("Alarm"));
			   
			  }  
    	   if(c_add!=null)
      	  {
      	 	 c_add.close();
      	  }
       }catch(Exception e)
       {
    	   if(c_add!=null)
		  	  {
		  	 	 c_add.close();
		  	  }
    	   e.printStackTrace();
       }
      
      if(Vistiable==1)
         {
        	 AdLinearLayout.setVisibility(View.GONE);
         }
      
         LinearLayout wapsLl = (LinearLayout) findViewById(R.id.wapsAd);
         delad=(Button) findViewById(R.id.delad);
         
         Time now = new Time();  
         now.setToNow();
         AppConnect.getInstance(this).setPushAudio(false);
         // The push icon alternates between two drawables depending on whether the current second
         // is even or odd.
         if(now.second%2==0)
         {
        	 AppConnect.getInstance(this).setPushIcon(R.drawable.ab);
          }
         else
         {
        	 AppConnect.getInstance(this).setPushIcon(R.drawable.fru); 
         }
         //获取在线参数中的广告开关
         
         MobclickAgent.updateOnlineConfig(this);   //在线参数, 开发者可以使用在线参数功能动态设置App中的参数，调整App的功能和用户使用体验
         // The ad is shown only when this parameter equals "on" and Alarm was 0. For example,
         // switch on with Alarm 1 still leaves the area GONE, and switch off hides it whatever
         // Alarm holds.
         String wapsAdSwitch=MobclickAgent.getConfigParams(this, "wapsAd");
         Log.v("tag", "waps"+wapsAdSwitch);
         if(wapsAdSwitch.equals("on")&&Vistiable==0)
         {
        	 AdView adView = new AdView(this, wapsLl);
 	         adView.DisplayAd(20);
        	AdLinearLayout.setVisibility(View.VISIBLE);
         }
         
         else
         {
        	AdLinearLayout.setVisibility(View.GONE);
         }
   
         // Tapping this button opens DelAdActivity on top of this screen, without finishing it.
         delad.setOnClickListener(new View.OnClickListener()
         {

 			@Override
 			public void onClick(View v) {
 				 Intent intent = new Intent(Scheduel.this, DelAdActivity.class);  //其实就是一个意图，此处就是意图类的启动方法
 				  startActivity(intent);
				
			 }
 			
 		
 		});
         
         
         //这里定义第几周的时候在菜单中有对应的显示
         opentime = (TextView) findViewById(R.id.weekly);
         // A stored value of 0 means no start date has been saved. Then no week is computed or
         // written, and onResume shows whatever weekth is already stored, or 0 if there is none.
         long start=settings.getLong("startMillis", 0	);
         if(start!=0)
         {
        	 //计算某时间到现在已经多少周
        	 Time now1 = new Time();
        	 now1.setToNow();
        	 // Whole weeks since the stored start, counted from 1. Example: a start 10 days ago
        	 // gives one whole week, so the label reads week 2; days 0 to 6 give week 1.
        	 int weekth= (int)((now1.toMillis(false)-start)/DateUtils.WEEK_IN_MILLIS+1);
        	 opentime.setText("第"+weekth+"周");
        	 // Saved so that onResume, which runs after onCreate, shows the same number.
        	 settings.edit().putInt("weekth", weekth).commit(); 
        	 
         }
         
         
         //设置背景
         String Entry= settings.getString("entry",""); 
         // Same background mapping as onActivityResult: "1" to "4" pick a colour, an empty or
         // missing entry gives blue, and any other value keeps the layout's own background.
         if (!Entry.equals(""))
         {
        	 if(Entry.equals("1"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.blue);
        	 }
        	 else if(Entry.equals("2"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.green);
        	 }
        	 else if(Entry.equals("3"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.pink);
        	 }
        	 else if(Entry.equals("4"))
        	 {
        		 fatherLinear.setBackgroundResource(R.drawable.black);
        		
        	 }
	      }
         else
         {
        	 fatherLinear.setBackgroundResource(R.drawable.blue);
         }
         
        Intent intent = getIntent(); //接受传进来的数据
 
        // A caller can pass newdate to open a given day; without it, today's weekday from Calendar
        // is used. The default 0 of getIntExtra cannot occur here, because hasExtra has already
        // confirmed the extra.
        if(intent.hasExtra("newdate"))
        {
         date = intent.getIntExtra("newdate",0);
         chooseDate(date);
        }
        else
        {
        	 Calendar c = Calendar.getInstance(); //获取今天是星期几
        	 date = c.get(Calendar.DAY_OF_WEEK);
        }
     // Header and rows are drawn last, once date has its value.
     chooseDate(date);
     showPitch(date);
}


   

  
  
    
  /**
   * Rows carry ids built as date*100+period in showPitch, so dividing by 100 and taking the
   * remainder recovers them: id 712 means Saturday (7), period 12. A view with id 0 is ignored.
   * Otherwise this screen is finished before DBUpdateActivity starts, and false leaves the long
   * click unconsumed.
   */
  public boolean onLongClick(View v) 
   {
	   int id;
       if(v.getId() != 0)
       { this.finish();
         id = v.getId();
         Intent intent = new Intent(this,DBUpdateActivity.class);
         intent.putExtra("DateIn", id/100);
         intent.putExtra("PitchNumIn", id%100);
         startActivity(intent);
       }
       return false;
   }
  
  /**
   * Both the scroll view and each displayed row route their touches here. The detector's result is
   * returned, and the listener methods below all return false except onFling on a long enough
   * swipe.
   */
  @Override
  public boolean onTouch(View v, MotionEvent ev)
  {
	  return this.mGestureDetector.onTouchEvent(ev);
  }
 
  /**
   * Required by OnGestureListener; taps, presses, scrolls and long presses are not handled by
   * these callbacks.
   */
  public boolean onSingleTapUp(MotionEvent arg0) {
	  return false;
  }
     
  public void onShowPress(MotionEvent arg0) {
  }
    
  public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
   return false;
  }
     
  public void onLongPress(MotionEvent e) {
  }
    
  /**
   * Compares only the horizontal distance between the down and up events, ignoring velocity and
   * vertical movement. A leftward swipe of more than 120 pixels steps back a day (1 wraps to 7)
   * and a rightward one steps forward (7 wraps to 1). Example: x moving from 400 to 250 gives 150
   * > 120, so the previous day is shown. Both directions set the flipper animations before
   * showNext or showPrevious and return true; shorter swipes return false.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY)
 {
	    if (e1.getX() - e2.getX() > 120) 
	    {
		   Log.v("tag", "Fling#########################"); 
		   flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in)); //setInAnimation方法默认从右向左动态从外部输入,从右向左滚动屏幕
		   flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));//setOutAnimation方法默认从右向左动态向外部输出
	       if(date==1)
	       {
		    date=7;
	        chooseDate(date);
	        showPitch(date);
	       }
	       else
	       {
		    date--;
		    chooseDate(date);
		    showPitch(date);
	       }
	    	flipper.showNext();
	    	return true;
     }
     else if (e1.getX() - e2.getX() < -120) 
	{
	   Log.v("tag", "Fling#########################");
       flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in)); //setInAnimation方法默认从左向右动态从外部输入，从左向右滚动屏幕、
	   flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));//setOutAnimation方法默认从左向右动态向外部输出
	   if(date==7)
	   {
		 date=1;
	     chooseDate(date);
	     showPitch(date);
	   }
	   else
	   {
		 date++;
	     chooseDate(date);
	     showPitch(date);
	   }
	     flipper.showPrevious();
	     return true;
    }
    return false;
 }

//左按钮点击：切换到前一天
 public View.OnClickListener button1 = new View.OnClickListener()
 {
	 // Steps to the previous day, wrapping Sunday (1) to Saturday (7), then redraws the header and
	 // rows; the same step as a leftward fling, but without animation.
	 public void onClick(View v) 
	 {
	   Log.v("tag","click left---------------------->");
	   if(date==1)
	   {
		date=7;
	    chooseDate(date);
	    showPitch(date);
	   }
	   else
	   {
		date--;
	    chooseDate(date);
	    showPitch(date);
	   }
	 } 
 };
  
//右按钮点击：切换到后一天
 public View.OnClickListener button2 = new View.OnClickListener()
 {
	// Steps to the next day, wrapping Saturday (7) to Sunday (1), then redraws the header and
	// rows.
	public void onClick(View v) 
	{
      Log.v("tag","click right---------------------->");
      if(date==7)
      {
    	date=1;
        chooseDate(date);
        showPitch(date);
      }
      else
      {
    	date++;
        chooseDate(date);
        showPitch(date);
       }
	 }
 };

@Override
public boolean onDown(MotionEvent e) {
	return false;
}
  
  protected void onPause()
 {
	  //当前的activity将要进入后台,不再前端就会触发onPause事件
	 super.onPause();
	 // Pairs with the MobclickAgent.onResume call in onResume.
	 MobclickAgent.onPause(this);
  }
  
  protected void onResume()
 {
	  // 当前的activity将要进入前台，就会触发onResume事件
	 super.onResume();
	 MobclickAgent.onResume(this);
	 // Preferences are reread and the week label refreshed each time the screen comes to the
	 // front, using the weekth value saved by onCreate. opentime is assigned in onCreate, which
	 // runs before the first onResume.
	 settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
     int weekth =settings.getInt("weekth",0);
     
     opentime.setText("第"+weekth+"周");
}
}
