package com.zendavel.utils;

import com.zendavel.graphics.AnimatedGraphic;
import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicApple;
import com.zendavel.graphics.GraphicEnemy;
import com.zendavel.graphics.GraphicLadybug;

/**
 * {@link Collisions} is a class containing only static functions used to calculate the
 * collisions between two kind of {@link Graphic}
 *
 */
public class	Collisions {

	/**
	 * Resolve the collision of two circles: moves the circles in order to avoid the overlapping,
	 * calculates their new speeds and plays the collision sound
	 * 
	 * @param g1 {@link AnimatedGraphic}
	 * @param g2 {@link AnimatedGraphic}
	 */
	public static void collisionAnimatedGraphics( AnimatedGraphic g1, AnimatedGraphic g2 ){
        float	X1 		= g1.getCoordinates().getXCenter();
        float	Y1 		= g1.getCoordinates().getYCenter();
        float	X2 		= g2.getCoordinates().getXCenter();
        float	Y2 		= g2.getCoordinates().getYCenter();

        float  nDistX		= g2.getCoordinates().getXCenter() - X1;
        float  nDistY		= g2.getCoordinates().getYCenter() - Y1;
        // The centres must differ. A distance of 0 makes the normal NaN, and that NaN spreads to
        // both positions and speeds.
        float	nDistance	= ToolsMaths.dist2points(X1, Y1, X2, Y2);
        float	nRadiusA	= g1.getRadius();
        float	nRadiusB	= g2.getRadius();
        
        float	nNormalX	= nDistX / nDistance;
        float	nNormalY	= nDistY / nDistance;
        
        // Move the two Balls so that they are tangentially touching each other.
        float[] nMidPoint	= ToolsMaths.midPoint(X1, Y1, X2, Y2);
        g1.getCoordinates().setXCenter (nMidPoint[0] - nNormalX * nRadiusA);
        g1.getCoordinates().setYCenter ( nMidPoint[1] - nNormalY * nRadiusA);
        
        g2.getCoordinates().setXCenter ( nMidPoint[0] + nNormalX * nRadiusB );
        g2.getCoordinates().setYCenter ( nMidPoint[1] + nNormalY * nRadiusB);
        
        // Calculate the new speeds
        float  p = ( g1.getSpeed().getXDirection() - g2.getSpeed().getXDirection() ) * nNormalX
                      + ( g1.getSpeed().getYDirection() - g2.getSpeed().getYDirection() ) * nNormalY ;
      
        float	nVelX = p * nNormalX;
        float	nVelY = p * nNormalY;
        
        g1.rotate( g1.getSpeed().getXDirection() - nVelX, g1.getSpeed().getYDirection() - nVelY );
        g2.rotate( g2.getSpeed().getXDirection() + nVelX, g2.getSpeed().getYDirection() + nVelY );

        g1.collisionResolved = g2.collisionResolved = true ;
        
        SoundManager.getInstance().playSoundEffect( SoundManager.SOUND_POC1 );
    }
	
	/**
	 * Calculate the new speed of a {@link GraphicLadybug} when colliding a {@link GraphicEnemy}
	 * 
	 * @param ladybug
	 * @param enemy
	 */
	public static void	collisionLadybug( GraphicLadybug ladybug, GraphicEnemy enemy ){
		   // The new speed is 5% of the offset away from the enemy, so a ladybug 40 px to the
		   // right gets an x speed of 2.
		   float  nDistX	  = ladybug.getCoordinates().getXCenter() - enemy.getCoordinates().getXCenter();
	       float  nDistY	  = ladybug.getCoordinates().getYCenter() - enemy.getCoordinates().getYCenter();
	       ladybug.rotate((float) ( nDistX * 0.05), (float) (nDistY * 0.05) );
	}
	
	/**
	 * Calculate the speed of the {@link GraphicApple}
	 * 
	 * the apple is pushed away from the given point with a fixed impulse, added to the given speed
	 * 
	 * @param target the {@link Graphic.GCoordinates} of the point the apple is pushed away from.
	 * @param speed the {@link Graphic.Speed} added to the new speed of the apple.
	 */
	public static void	collisionApple( GraphicApple _gApple, Graphic.GCoordinates target, Graphic.Speed speed  ){
	       float	nDistX	 = _gApple.getCoordinates().getXCenter() - target.getXCenter();
	       float	nDistY	 = _gApple.getCoordinates().getYCenter() - target.getYCenter();

	       // Dividing by |dx|+|dy| fixes the push so its absolute components sum to 20. For
	       // example, dx = 30 and dy = -10 give (15,-5) before the given speed is added. An apple
	       // centred on target gives 0/0, which is NaN.
	       _gApple.getSpeed().setXDirection( (float) (nDistX * 20.0 / ( Math.abs( nDistX ) + Math.abs( nDistY ) ) + speed.getXDirection() ));
	       _gApple.getSpeed().setYDirection( (float) (nDistY * 20.0 / ( Math.abs( nDistX ) + Math.abs( nDistY ) ) + speed.getYDirection() ));
	}
}
