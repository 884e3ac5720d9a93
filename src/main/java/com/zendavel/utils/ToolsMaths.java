/*
 * Static helpers for 2D game math: rounding down to multiples, random positions and values,
 * distance and midpoint, angle normalisation, collision tests between Graphic objects, and
 * conversion between degree angles and direction vectors. directionXYborder draws a random angle
 * and passes it to directionXY, which normalises it with checkAngle before building the vector.
 * coordXY2angle maps a vector back to whole degrees using the same sign convention. checkCollision
 * uses the round test.
 */
package com.zendavel.utils;

import android.util.FloatMath;

import com.zendavel.graphics.Graphic;

public class ToolsMaths {

    /**
     * Odd negatives move away from zero because % returns -1 for them: 5 gives 4, and -3 gives -4.
     */
    public static int roundEven(int valueToRound) {
            if (valueToRound % 2 != 0) { //not even
                    valueToRound = valueToRound - 1;
            }
            return valueToRound;
    }
    
    /**
     * Steps down by one until the value divides by x: (17, 5) gives 15 and (-7, 5) gives -10. An x
     * of 0 makes % throw ArithmeticException.
     */
    public static int roundX(int valueToRound, int x) {
            while (valueToRound%x != 0) {
                    valueToRound--;
            }
            return valueToRound;
    }
    
    /**
     * Result lies in [graphicSize, screenWidth - graphicSize), keeping a margin of graphicSize at
     * each edge; (20, 480) gives 20 up to just below 460.
     */
    public static float getRandomX(int graphicSize, int screenWidth) {
    	return (float)(graphicSize + Math.random()*(screenWidth-graphicSize*2));
    }
    
	public static float getRandomY(int graphicSize, int screenHeight) {
    	return (float)(graphicSize + Math.random()*(screenHeight-graphicSize*2));
    }
	
	/**
	 * Result runs from 0 to maxValue inclusive; because of rounding, 0 and maxValue come up about
	 * half as often as the values between them.
	 */
	public static int getRandomValue(int maxValue) {
    	return (int)Math.round(Math.random()*maxValue);
    }
	
    public static float dist2points(float x1, float y1, float x2, float y2) {
            float x = x2-x1;
            float y = y2-y1;
            return FloatMath.sqrt(x*x + y*y);
    }
	
	/**
	 * Returns a new two-element array {x, y}.
	 */
	public static  float[] midPoint(float x1,float y1,float x2,float y2) {
        float x=x1+x2;
        float y=y1+y2;
        float xy[]= {x/2,y/2};

        return (xy);
    }


    
    /**
     * Brings an angle into [0, 360], with 0 and 360 both left as they are: -90 becomes 270 and 725
     * becomes 5.
     */
    public static float checkAngle(float angle) {
            while (angle < 0)
                    angle = angle + 360;
            while (angle > 360)
                    angle = angle - 360;
            return (angle);
    }
    

    public static boolean checkCollision(Graphic item, Graphic item2) {
            return ToolsMaths.checkCollisionRound(item, item2);
    }
    
    /**
     * Treats each Graphic as a box that starts at its rounded coordinates and extends by width and
     * height.
     */
    public static  boolean checkCollisionSquare(Graphic item, Graphic item2) {
            boolean retValue = false;

            int xItem1range1 = Math.round(item.getCoordinates().mX);
            int xItem1range2 = xItem1range1+item.width;

            int yItem1range1 = Math.round(item.getCoordinates().mY);
            int yItem1range2 = yItem1range1+item.height;

            int xItem2range1 = Math.round(item2.getCoordinates().mX);
            int xItem2range2 = xItem2range1+item2.width;

            int yItem2range1 = Math.round(item2.getCoordinates().mY);
            int yItem2range2 = yItem2range1+item2.height;

            // Overlap when the two ranges overlap on both axes, edges touching included
            if((xItem2range1<=xItem1range2 && xItem2range2>=xItem1range1)&&
                            (yItem2range1<=yItem1range2 && yItem2range2>=yItem1range1))
            {
                    retValue = true;
            }

            return retValue;
    }
    
    /**
     * Treats each Graphic as a circle whose diameter is its height, and ignores width. The halves
     * use integer division, so a height of 15 gives a radius of 7. Heights 20 and 30 with centres
     * 25 apart give 10 + 15 = 25, which counts as a collision.
     */
    public static boolean checkCollisionRound(Graphic item, Graphic item2) {
            boolean boolCollision = false;

            if (ToolsMaths.dist2points(
                            item.getCoordinates().getXCenter(), item.getCoordinates().getYCenter(),
                            item2.getCoordinates().getXCenter(), item2.getCoordinates().getYCenter()
            ) <= (item.height/2)+(item2.height/2)) {
                    boolCollision= true;
            }
            return (boolCollision);
    }
    
    
    public static float [] directionXYborder(int orientation) {

            // The angle lies in [45 + orientation, 135 + orientation), a 90-degree cone; an
            // orientation of 0 gives 45 to 135.
            float angledegre = (float) (Math.random()*90 + 45 + orientation);
            return ToolsMaths.directionXY(angledegre);
    }
	
	/**
	 * Returns {x, y, normalised angle}. x is -cos, so 0 degrees points toward negative x and 180
	 * toward positive x. Only y is rounded. For 90 degrees the result is roughly {0, 1, 90}.
	 */
	public static float [] directionXY(float angledegre){

            angledegre = checkAngle(angledegre);
            float angleradian = (float)Math.toRadians(angledegre);

            float x = -FloatMath.cos(angleradian);
            float y = FloatMath.sin(angleradian);
            // Rounding to three decimals turns tiny residues, such as sin(180 degrees), into
            // exactly 0.
            y=Math.round(y*1000)/1000f;
            float DirectionXY[] = {x,y,angledegre};
            return DirectionXY;
    }
    
    /**
     * Reverses directionXY: atan(y/x) is rounded to whole degrees and then corrected by the sign
     * of y. For example, (-0.5, 0.866) gives atan -60, which becomes 60. (0.5, 0.866) gives 60,
     * which becomes 180 - 60 = 120. (0.5, -0.866) gives -60, which becomes 240.
     */
    public static int coordXY2angle(float x, float y) {
            float direction = 0;

            double headingRadian = Math.atan(y / x);
            float headingDegre = Math.round(Math.toDegrees(headingRadian));

            //quadrant 1
            if (y > 0) {
                    //quadrant 4
                    if (headingDegre < 0) { 
                            direction = - headingDegre;
                    }
                    else if (headingDegre > 0) { //quadrant 2
                            direction = 180 - headingDegre;
                    }
            }

            else if (y < 0) {
                    //quadrant 1
                    if (headingDegre > 0) { 
                            direction = - headingDegre;
                    }
                    else if (headingDegre <= 0) { //quadrant 3
                            direction = 180 - headingDegre;
                    }
            }

            else {
                    //no possible decision for quadrants 2 and 3 because =0 or = 180 (on axes) , so take com and run...
                    if (x>0) {
                            direction = 180;
                    }
                    else {
                            direction = 0;
                    }
            }

            //we "create" a relatively good direction... so now we check the angle...
            return (int)ToolsMaths.checkAngle(direction);
    }


}
