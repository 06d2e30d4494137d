/*
 * Draws an analog clock on a Canvas from the current system time. A center bitmap is drawn first,
 * then hour, minute and second hand bitmaps, each rotated about its own center and centered on the
 * clock box. The box is clock_x/clock_y plus clock_w/clock_h, and checkTouchClock tests a point
 * against the same box. drawClocck needs all four bitmaps non-null, and only the seven-argument
 * constructor sets second1.
 */
package com.sample.android18;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Calendar;

public class ClockBean {
	//時計
	private int clock_x = 200;
	private int clock_y = 200;
	/**
	 * Width and height of the clock box; every part is centered at (clock_x+clock_w/2,
	 * clock_y+clock_h/2).
	 */
	private int clock_w = 120;
	private int clock_h = 120;
	//ボタン
	private Bitmap center = null;
	private Bitmap long1 = null;
	private Bitmap short1 = null;
	private Bitmap second1;
	
	//コンストラクター
	public ClockBean() {
		//初期化
	}
	/**
	 * Width and height become 0, so the drawing center is exactly (x, y), and checkTouchClock
	 * matches only that point until setClock_w/setClock_h widen the box.
	 */
	public ClockBean(int x,int y,Bitmap[] tmp
			,Bitmap _center,Bitmap _long,Bitmap _short,Bitmap _second) {
		//位置
		this.center = _center;
		this.long1 = _long;
		this.short1 = _short;
		this.second1 = _second;
		
		this.clock_x = x;
		this.clock_y = y;
		this.clock_w = 0;
		this.clock_h = 0;
	}
	
	//動画
	public void drawClocck(Canvas c){
		Calendar cal = Calendar.getInstance();
		// HOUR is the 12-hour field (0-11), so the hour hand needs no modulo.
		int hour = cal.get(Calendar.HOUR);
		int minite = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		//中心を書く
		c.drawBitmap(center,
				clock_x+clock_w/2-center.getWidth()/2,
				clock_y+clock_h/2-center.getHeight()/2,null);
		
		//短針を書く
		Matrix m_short = new Matrix();
		// Minutes move the hour hand between marks: 3:30 gives (3+0.5)/12*360 = 105 degrees, and
		// positive angles turn clockwise on screen.
		m_short.postRotate((hour+(float)minite/60)/12*360);
		// The rotated copy grows to fit its turned bounds, so centering uses short2's size rather
		// than short1's to keep the pivot at the clock center.
		Bitmap short2 = Bitmap.createBitmap(short1, 0, 0,short1.getWidth(),short1.getHeight(), m_short, true);
		c.drawBitmap(short2,
				clock_x+clock_w/2-short2.getWidth()/2,
				clock_y+clock_h/2-short2.getHeight()/2
				,null);
		
		//長針を書く
		Matrix m_long = new Matrix();
		// Seconds are ignored, so the minute hand jumps once a minute; 15 minutes gives 90
		// degrees.
		m_long.postRotate((minite/(float)60)*360);
		Bitmap long2 = Bitmap.createBitmap(long1, 0, 0,long1.getWidth(),long1.getHeight(), m_long, true);
		c.drawBitmap(long2,clock_x+clock_w/2-long2.getWidth()/2,
				clock_y+clock_h/2-long2.getHeight()/2,null);
		
		//秒針を書く
		Matrix m_second = new Matrix();
		m_second.postRotate((second/(float)60)*360);
		Bitmap second2 = Bitmap.createBitmap(second1, 0, 0,second1.getWidth(),second1.getHeight(), m_second, true);
		c.drawBitmap(second2,
				clock_x+clock_w/2-second2.getWidth()/2,
				clock_y+clock_h/2-second2.getHeight()/2
				,null);
		
		
	}
	
	//ボタンのX座標
	private float getButtonsX(Bitmap b,int hour){
		// hour*5 turns an hour into its minute mark; for hour 3 that is 15 minutes, or PI/2, and
		// sin is 1, putting the bitmap clock_w/2 right of center.
		double radian_minutes = getRadianMinutes(hour*5);
		return 	(float) (clock_x+clock_w/2-b.getWidth()/2
			+clock_w/2*Math.sin(radian_minutes));
		
	}
	//ボタンのY座標
	private float getButtonsY(Bitmap b,int hour){
		// Cos is subtracted because screen Y grows downward, so hour 0 lands at the top of the
		// box.
		double radian_minutes = getRadianMinutes(hour*5);
		return 	(float) (clock_y+clock_h/2-b.getHeight()/2
				-clock_h/2*Math.cos(radian_minutes));
	}
	//分からラジアンを算出
	private double getRadianMinutes(int minute){
		//180の度数から弧度法に変える
		return Math.PI *2*(minute/60.0);
	}
	
	//時計がタッチされた
	public boolean checkTouchClock(int x,int y){
		boolean result = false;
		// Both edges count as inside, so a touch exactly on the border returns true.
		if(clock_x <= x && x <= clock_x+clock_w){
			if(clock_y <= y && y <= clock_y+clock_h){
				result = true;
			}
		}
		return result;
	}


	public int getClock_x() {
		return clock_x;
	}


	public void setClock_x(int clock_x) {
		this.clock_x = clock_x;
	}


	public int getClock_y() {
		return clock_y;
	}


	public void setClock_y(int clock_y) {
		this.clock_y = clock_y;
	}


	public int getClock_w() {
		return clock_w;
	}


	public void setClock_w(int clock_w) {
		this.clock_w = clock_w;
	}


	public int getClock_h() {
		return clock_h;
	}


	public void setClock_h(int clock_h) {
		this.clock_h = clock_h;
	}
	public Bitmap getButtonsCenter() {
		return center;
	}
	public void setButtonsCenter(Bitmap buttonsCenter) {
		this.center = buttonsCenter;
	}
	public Bitmap getLong1() {
		return long1;
	}
	public void setLong1(Bitmap long1) {
		this.long1 = long1;
	}
	public Bitmap getShort1() {
		return short1;
	}
	public void setShort1(Bitmap short1) {
		this.short1 = short1;
	}

}
