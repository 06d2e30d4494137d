package com.sample.android18;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Moves an image right or left across the screen, optionally swaying vertically on a sine wave,
 * and restarts it off-screen once it leaves.
 */
public class RightLeftAnimation {
	//開始位置
	private int intStartX;
	private int intStartY;
	//現在位置
	private int intSinX;
	private int intSinY;
	//周期の幅
	private int wide = 3;
	private int intRadian;
	//振れ幅
	private int intR = 30;
	private int intOffsetR = 0;
	//移動幅
	private int intOffsetX = 1;
	//画面の幅・高さ
	private int intWidth;
	private int intHeight;
	//イメージ
	private Bitmap bmpItem;
	//左から右か右から左か
	private boolean bRight = true;
	//曲線かそうでないか
	private boolean bCurve = false;
	
	public RightLeftAnimation(boolean blRight,boolean blCurve
			,int _width,int _height,Bitmap b){
		//座標の位置
		this.bRight = blRight;
		this.bCurve = blCurve;
		//画面の大きさを取得
		this.intWidth = _width;
		this.intHeight = _height;
		
		//イメージ
		this.bmpItem = b;
		//初期位置
		if(this.bRight){
			// Moving right, the image starts fully left of the screen.
			this.intSinX = bmpItem.getWidth() * -1;
		}else{
			// Moving left, the start X is the right edge until setX gives one, so the image starts
			// and restarts fully right of the screen.
			this.intStartX = intWidth;
			this.intSinX = bmpItem.getWidth() + intStartX;
		}
	}
	
	//X位置設定
	public void setX(int x){
		this.intStartX = x;
		if(this.bRight){
			// A larger start X pushes the starting point further off-screen, which delays the
			// image's entry.
			this.intSinX = bmpItem.getWidth() * -1 - intStartX;
		}else{
			this.intSinX = bmpItem.getWidth() + intStartX;
		}
	}
	//Y位置設定
	public void setY(int y){
		this.intStartY = y;
	}
	//曲線の幅設定
	public void setR(int r){
		this.intR = r;
	}
	//移動量設定
	public void setOffsetX(int o){
		this.intOffsetX = o;
	}
	public void setOffsetR(int r){
		this.intOffsetR = r;
	}
	//周期幅設定
	public void setWide(int w){
		this.wide = w;
	}
	
	//移動を表示
	public void draw(Canvas c){
		//座標を計算
		intRadian++;
		intOffsetR++;
		double curve = 0;
		if(bCurve){
			// The angle in degrees is wide*intRadian+intOffsetR, which advances wide+1 degrees per
			// frame. The default gives 4 degrees, a full sway every 90 frames, ±intR pixels.
			curve = Math.sin(
					(wide*intRadian+intOffsetR)*Math.PI/180) *intR;
		}
		intSinY = (int) curve + intStartY;
		if(bRight){
			intSinX = intSinX + intOffsetX;
		}else{
			intSinX = intSinX - intOffsetX;
		}
		//アニメーション
		c.drawBitmap(bmpItem
				,intSinX
				,intSinY
				,null);
		
		//画面外に出たら初期位置に戻す
		if(bRight){
			// The image wraps only after its left edge passes the right side. Leftward, it wraps
			// once its right edge passes 0. Both restore the position setX computes.
			if(intSinX > intWidth){
				if(bRight){
					intSinX = bmpItem.getWidth() * -1 - intStartX;
				}else{
					intSinX = bmpItem.getWidth() + intStartX;
				}
			}
		}else{
			if(intSinX + bmpItem.getWidth() < 0){
				if(bRight){
					intSinX = bmpItem.getWidth() * -1 - intStartX;
				}else{
					intSinX = bmpItem.getWidth() + intStartX;
				}
			}
		}
		
	}
}
