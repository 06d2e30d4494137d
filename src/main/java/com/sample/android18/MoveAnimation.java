package com.sample.android18;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Moves an image down or up the screen, optionally swaying sideways on a sine wave, and restarts
 * it off-screen once it leaves.
 */
public class MoveAnimation {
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
	private int intOffsetY = 1;
	//画面の幅・高さ
	private int intWidth;
	private int intHeight;
	//イメージ
	private Bitmap bmpItem;
	//上から下か下から上か
	private boolean bDown = true;
	//曲線かそうでないか
	private boolean bCurve = false;
	
	public MoveAnimation(boolean blDown,boolean blCurve
			,int _width,int _height,Bitmap b){
		//座標の位置
		this.bDown = blDown;
		this.bCurve = blCurve;
		//画面の大きさを取得
		this.intWidth = _width;
		this.intHeight = _height;
		
		//イメージ
		this.bmpItem = b;
		//初期位置
		if(this.bDown){
			// Moving down, the image starts fully above the top edge.
			this.intSinY = bmpItem.getHeight() * -1;
		}else{
			// Moving up, the start Y is the bottom edge until setY gives one, so the image starts
			// and restarts fully below it.
			this.intStartY = intHeight;
			this.intSinY = bmpItem.getHeight() + intStartY;
		}
	}
	
	//X位置設定
	public void setX(int x){
		this.intStartX = x;
	}
	//Y位置設定
	public void setY(int y){
		this.intStartY = y;
		
		if(this.bDown){
			// A larger start Y pushes the starting point further off-screen, which delays the
			// image's entry.
			this.intSinY = bmpItem.getHeight() * -1 - intStartY;
		}else{
			this.intSinY = bmpItem.getHeight() + intStartY;
		}
	}
	//曲線の幅設定
	public void setR(int r){
		this.intR = r;
	}
	//移動量設定
	public void setOffsetY(int o){
		this.intOffsetY = o;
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
			// The angle in degrees is wide*intRadian+intOffsetR. Both counters rise by 1 per
			// frame, so the default wide 3 advances 4 degrees per frame: one full sway every 90
			// frames, ±intR pixels.
			curve = Math.sin(
					(wide*intRadian+intOffsetR)*Math.PI/180) *intR;
		}
		intSinX = (int) curve + intStartX;
		if(bDown){
			intSinY = intSinY + intOffsetY;
		}else{
			intSinY = intSinY - intOffsetY;
		}
		//アニメーション
		c.drawBitmap(bmpItem
				,intSinX
				,intSinY
				,null);
		
		//画面外に出たら初期位置に戻す
		if(bDown){
			// The image wraps only after its top passes the bottom edge. Upward, it wraps once its
			// bottom passes the top. Both restore the position setY computes.
			if(intSinY > intHeight){
				if(bDown){
					intSinY = bmpItem.getHeight() * -1 - intStartY;
				}else{
					intSinY = bmpItem.getHeight() + intStartY;
				}
			}
		}else{
			if(intSinY + bmpItem.getHeight() < 0){
				if(bDown){
					intSinY = bmpItem.getHeight() * -1 - intStartY;
				}else{
					intSinY = bmpItem.getHeight() + intStartY;
				}
			}
		}
		
	}
}
