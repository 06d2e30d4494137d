/*
 * Draws a bitmap at a fixed spot each frame, using a paint whose alpha rises and falls by
 * intRgbOffset per draw to make it pulse.
 */
package com.sample.android18;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FixAnimation {
	//位置
	private int intX;
	private int intY;
	//ブレンド
	private int intRgb;
	private int intRgbOffset = 1;
	private boolean bRgbMinus = false;
	//スクリーン
	private int intWidth = 0;
	private int intHeight = 0;
	//イメージ
	private Bitmap bmpItem;
	
	public FixAnimation(int plus,int _width,int _height,Bitmap b){
		this.intWidth = _width;
		this.intHeight = _height;
		
		this.bmpItem = b;
		
		// plus 1 starts fully opaque and fading out; any other value starts at alpha 0 and rising.
		if(plus == 1){
			bRgbMinus = true;
			intRgb = 255;
		}
	}
	
	//X位置設定
	public void setX(int x){
		this.intX = x;
	}
	//Y位置設定
	public void setY(int y){
		this.intY = y;
	}
	//RGBの移動量設定
	public void setRgbOffset(int o){
		this.intRgbOffset = o;
	}
	
	//移動を表示
	public void draw(Canvas c){
		//色
		Paint p = new Paint();
		p.setColor(Color.argb(intRgb, 255
				, 0, 0));
		//アニメーション変更
		c.drawBitmap(bmpItem
				,intX
				,intY
				,p);
		
		//色を変更
		if(bRgbMinus == false){
			//白くする
			intRgb = intRgb + intRgbOffset;
		}else{
			//黒くする
			intRgb = intRgb - intRgbOffset;
		}
		//白くなったらリバース
		if(intRgb+intRgbOffset >= 255){
			// The turn checks the next step, so with offset 1 the alpha turns at 254 and at 1
			// rather than reaching 255 or 0.
			bRgbMinus = true;
		}
		//黒くなったらリバース
		if(intRgb-intRgbOffset <= 0){
			bRgbMinus = false;
		}
	}
}
