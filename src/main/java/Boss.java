/*
 * Drives a three-variant boss sprite as a per-tick state machine: step(playerX, playerY) advances
 * the chosen variant's mode, and render(g) draws it and its dropped or fired Enemy objects. Each
 * mode sets velocityX and facing, and the final translate in step applies them. Some branches also
 * translate the sprite themselves. The sprites Vector is shared by step, updateSprites and render,
 * and landed drops become TileSprite entries in Level.records. Other code reads those entries, and
 * a new one is added only while the list is empty. render also runs the death countdown, the hit
 * blinking and the health bar for some game states, so it must be called every tick alongside
 * step.
 */
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Boss with three variants picked by type and kept in variant. Each variant has its own setup,
 * reset, step and render branch. mode is the state of the variant's behavior. facing is passed to
 * translate as the vertical step, so every "facing =" sets vertical speed.
 */
public final class Boss extends Sprite
{

	/**
	 * Singleton image holder; supplies the boss sheet, the bullet images used for landed drops,
	 * and the health bar.
	 */
	private GameImages config;
	/**
	 * Animation sequences filled per variant; step and render detect the end of an animation by
	 * comparing a sequence's last entry with getFrame().
	 */
	private int[] idleFrames, hitFrames, fallFrames, climbFrames;
	public int[] walkFrames;
	/**
	 * In variant 1's mode 4, phase 1 or 2 aims the shot, 3 waits while it flies, and 0 resumes the
	 * dive. subState picks variant 2's dash direction.
	 */
	private int phase, subState, variant;
	/**
	 * landed makes variant 1's mid-dive pause happen once per dive; shooting marks variant 2's hop
	 * after a shot; hitting marks variant 2's jump.
	 */
	private boolean landed, shooting, hitting;
	public boolean invulnerable;
	Enemy shot;
	Vector sprites;
	/**
	 * velX/velY hold aimed velocities before setOffset; spriteCount counts spawned drops and caps
	 * new ones; counter is variant 2's fall speed (0 means grounded) and variant 3's vertical
	 * speed.
	 */
	private int spriteCount, baseX, baseY, velX, velY, counter, shotCount;
	private Random random;
	int frameCount;
	/**
	 * Per-step vertical speed for variant 1's bounce (updateSprites) and variant 2's hop after a
	 * shot.
	 */
	private int timer;
	/**
	 * Step counter that paces drops in variant 1 and obstacle spawns and the attack choice in
	 * variant 3.
	 */
	private int tick;

	/**
	 * A type outside 1 to 3 matches no case, so idleFrames is still null when setFrames is called.
	 */
	Boss(int type)
	{
		super();
		frameCount = 0;
		invulnerable = false;
		shooting = false;
		hitting = false;
		random = new Random();
		landed = false;
		spriteCount = 0;
		sprites = new Vector(); 
		phase = 0;
		subState = 0;
		config = GameImages.getInstance();
		counter = 0;
		tick = 0;
		shotCount = 0;
		variant = type;
		switch(variant)
		{
			case 1:
				this.posX = 140; 
				this.posY = 90;
				baseX = this.posX;
				baseY = this.posY - 2;
				this.hitPoints = 20; 
				this.width = 90; 
				this.height = 96;
				velX = 0;
				velY = 0;
				// The shot starts parked off screen at (-200, -200) and is only moved when mode 4
				// aims it.
				shot = new Enemy(-200, -200, 7, 0);
				spriteCount = 0;
				timer = 0;
				idleFrames = new int[] {0, 0, 1, 1, 3, 3, 6};
				hitFrames = new int[] {3, 3, 1, 1, 0, 0};
				walkFrames = new int[] {2, 2, 2, 2, 3, 3, 3, 2, 2, 2, 2, 3, 3, 3, 5};
				fallFrames = new int[] {6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6};
				climbFrames = new int[] {6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 6};
				this.velocityX = 0; 
				this.facing = 0; 
				this.state = 0; 
				this.mode = 0;
			break;
			
			case 2:
				baseX = this.posX;
				baseY = this.posY - 2;
				this.hitPoints = 20; 
				this.width = 32; 
				this.height = 57;
				this.posX = 280; 
				// Puts the sprite's bottom 48 pixels above the 320-pixel bottom edge: 320 - 57 -
				// 48 = 215. Mode 0 uses the same value as its on-floor test.
				this.posY = 320 - this.height - 48;
				velX = 0;
				velY = 0;
				shot = null; 
				spriteCount = 0;
				subState = 0;
				idleFrames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
				hitFrames = new int[] {2};
				walkFrames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
				fallFrames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
				climbFrames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
				this.velocityX = 0; 
				this.facing = 0; 
				shooting = false;
				tick = 0;
				hitting = false;
				timer = -5;
				counter = 0;
				frameCount = 0;
				shotCount = 0;
				this.state = 0; 
				// Mode 7 walks in from the right before the first volley.
				this.mode = 7;
			break;
			
			case 3:
				this.posX = 240; 
				this.posY = 126;
				baseX = this.posX;
				baseY = this.posY - 2;
				shot = null;
				this.hitPoints = 20; 
				this.width = 48; 
				this.height = 41;
				frameCount = 0;
				invulnerable = false;
				spriteCount = 0;
				timer = 0;
				counter = 0;
				idleFrames = new int[] {0, 0, 1, 1, 2, 2, 1, 1};
				hitFrames = null; 
				walkFrames = new int[] {5};
				fallFrames = new int[] {3, 4, 3, 4, 3, 4};
				climbFrames = new int[] {0, 0, 1, 1, 1, 2, 2, 1, 1};
				// Variant 3 starts walking left 2 pixels per step until mode 0 reaches x 196.
				this.velocityX = -2; 
				this.facing = 0; 
				this.state = 0; 
				this.mode = 0;
			break;
		}
		this.setFrames(idleFrames);
	}
	
	/**
	 * Restores the constructor's starting values for the current variant and empties sprites. It
	 * does not touch Level.records or recreate shot.
	 */
	public final void reset()
	{
		switch(variant)
		{
			case 1:
				this.hitPoints = 20; 
				this.posX = 140; 
				this.posY = 90;
				baseX = this.posX;
				baseY = this.posY - 2;
				velX = 0;
				velY = 0;
				spriteCount = 0;
				timer = 0;
				this.velocityX = 0; 
				this.facing = 0; 
				this.state = 0; 
				this.mode = 0;
				sprites.removeAllElements();
			break;
			
			case 2:
				this.hitPoints = 20; 
				baseX = this.posX;
				baseY = this.posY - 2;
				this.posX = 280; 
				this.posY = 320 - this.height - 48;
				velX = 0;
				velY = 0;
				shot = null; 
				spriteCount = 0;
				subState = 0;
				this.velocityX = 0; 
				this.facing = 0; 
				shooting = false;
				tick = 0;
				hitting = false;
				timer = -5;
				counter = 0;
				frameCount = 0;
				shotCount = 0;
				this.state = 0; 
				this.mode = 7;
				sprites.removeAllElements();
			break;
			
			case 3:
				this.hitPoints = 20; 
				this.posX = 240; 
				this.posY = 126;
				baseX = this.posX;
				baseY = this.posY - 2;
				shot = null;
				frameCount = 0;
				invulnerable = false;
				spriteCount = 0;
				timer = 0;
				counter = 0;
				this.velocityX = -2; 
				this.facing = 0; 
				this.state = 0; 
				this.mode = 0;
				sprites.removeAllElements();
			break;
		}
		this.setFrames(idleFrames);
	}
	
	/**
	 * Call once per tick with the player position. The trailing translate(velocityX, facing) runs
	 * after every branch, so a mode that stops the boss must zero both.
	 */
	public final void step(int playerX, int playerY)
	{
		switch(variant)
		{
			case 1:
				// After the walk sequence ends during invulnerability, the sprite switches to the
				// climb animation and becomes hittable again.
				if(invulnerable && walkFrames[walkFrames.length - 1] == this.getFrame())
				{
					this.setFrames(climbFrames);
					invulnerable = false;
				}
				
				// Death countdown: once hitPoints is at or below 0 it drops by 1 each step. At
				// exactly -15 the hit animation starts and 100 points are scored, once only. Below
				// -20 the sprite enters mode 2, about 21 steps after the first step at 0.
				if(hitPoints <= 0)
				{
					hitPoints--;
					facing = 0; 
					velocityX = 0;
					invulnerable = true;
					
					if(hitPoints == -15)
					{
						this.setFrames(hitFrames);
						GameScreen3.score += 100;
					}
					if(hitPoints < -20)
						mode = 2;
				}
				
				switch(mode)
				{
					// Holds the sprite at its base point until the idle animation ends, then
					// starts a downward climb at 3 pixels per step.
					case 0:
						posX = baseX;
						posY = baseY + 2;
						if(idleFrames[idleFrames.length - 1] == this.getFrame())
						{
							this.setFrames(climbFrames);
							mode = 1; 
							velocityX = 0; 
							facing = 3;
						}
					break;
					
					case 1:
						
						// Descends until y 172, then climbs back at 3 pixels per step. On reaching
						// baseY again it picks an attack.
						if(posY >= 172)
						{ 
							facing = -3; 
							velocityX = 0;
						}
						if(posY <= baseY)
						{
							// negative random values select case 0
							switch(random.nextInt() % 2 + 1)
							{
								case 0:
									mode = 4; 
									// Worked values with baseX 140 and baseY 88: velocityX =
									// -(115)/30 = -3 and facing = 88/30 = 2, a diagonal dive down
									// and left.
									velocityX = -(baseX - 25) / 30;
									facing = (176 - baseY) / 30; 
									phase = 1;
									this.setFrames(fallFrames);
									landed = false;
								break;
								
								case 1:
									mode = 5; 
									velocityX = -2; 
									facing = 0; 
									tick = 0;
									// timer is only seeded when it is 0, so a bounce left over
									// from an earlier attack keeps its current speed.
									if(timer == 0)
										timer = -10;
									phase = 0;
								break;
								
								case 2:
									velocityX = -2; 
									facing = 0;
									tick = 0;
									
									if(timer == 0)
										timer = 10;
										
									mode = 6; 
									phase = 0;
								break;
							}
							// Clearing spriteCount lets the new attack drop its full number of
							// enemies.
							spriteCount = 0;
						}
						
					break;
					
					case 2:
					
						// Once the hit animation has played through, the sprite is parked above
						// the screen and stops moving.
						if(hitFrames[hitFrames.length - 1] == this.getFrame())
						{
							this.posX = 200;
							this.posY = -300;
							velocityX = 0;
							facing = 0;
						}
					
					break;
					
					case 4:
					
						// While the shot flies the sprite waits. Once the shot is off the left
						// edge, past x 250 or below y 320, the shot is stopped and the dive
						// resumes with the same velocities.
						if(phase == 3)
						{
							velocityX = 0;
							facing = 0;
							
							if(shot.posX <= -shot.width - 10 || shot.posX >= 250 || shot.posY >= 320)
							{
								phase = 0; 
								shot.setOffset(0, 0);
								setFrames(climbFrames);
								velocityX = -(baseX - 25) / 30; 
								facing = (176 - baseY) / 30;
							}
						} 
						else if(posX <= (baseX - 25) / 2 && landed == false)
						{
							setFrames(fallFrames); 
							phase = 2;
							landed = true; 
							velocityX = 0;
							facing = 0;
						}
						
						// The shot starts at the sprite's front and aims at the player over 20
						// steps. For example, a shot at x 150 with the player at x 50 gives velX =
						// -(100)/20 = -5.
						if(phase == 1 || phase == 2)
						{
							shot.setPosition(posX + width - 26, posY + 5); 
							velX = -((posX + width - 26) - playerX) / 20;
							velY = (playerY - (posY + 5)) / 20;
							
							// A zero vector would leave the shot hanging, so it falls straight
							// down at 3 instead. A vector with both parts within ±1 is doubled, so
							// (1, -1) becomes (2, -2).
							if(velX == 0 && velY == 0)
							{
								velX = 0;
								velY = 3;
							}
							else if(velX > -2 && velX < 2 && velY > -2 && velY < 2)
							{
								velX = velX << 1;
								velY = velY << 1;
							}
							shot.setOffset(velX, velY);
							phase = 3;
						}
						
						// Reaching the left edge ends the dive and hands over to mode 7's exit
						// animation.
						if(posX <= 0)
						{ 
							velocityX = 0;
							facing = 0;
							mode = 7;
							this.setFrames(hitFrames);
							landed = false;
						}
						
					break;
					
					case 5:
						updateSprites(playerX);
					break;
					
					case 6:
						updateSprites(playerX);
					break;
					
					// Mode 7 hides the sprite at (200, -300) and climbs 1 pixel per step. Mode 8
					// waits until y -320, 20 steps later, then returns to mode 0, which snaps it
					// back to its base point.
					case 7:
						if(hitFrames[hitFrames.length - 1] == this.getFrame())
						{
							this.posX = 200;
							this.posY = -300;
							this.velocityX = 0;
							this.facing = -1;
							mode = 8;
						}
					break;
					
					case 8:
						if(posY <= -320)
						{
							mode = 0; 
							this.setFrames(idleFrames); 
							velocityX = 0; 
							facing = 0;
						}
					break;
				}
				
			break;
			
			case 2:
				switch(mode)
				{
					// A shot is fired only when grounded (counter 0) and not already hopping.
					// After three shots it moves away, and shotCount is reset when it stops.
					case 0:
						if(!shooting && counter == 0)
						{
							if(shotCount < 3)
							{
								shooting = true;
								timer = -6;
								Enemy enemy = new Enemy(posX + width / 4, posY + height - 20, 10, 0);
								
								// The three shots slow from 9 to 7 to 5 pixels per step and go
								// left when state is 0, right otherwise.
								switch(shotCount)
								{
									case 0:
										if(state == 0)
											enemy.velocityX = -9;
										else
											enemy.velocityX = 9;
									break;
										
									case 1:
										if(state == 0)
											enemy.velocityX = -7;
										else
											enemy.velocityX = 7;
									break;
										
									case 2:
										if(state == 0)
											enemy.velocityX = -5;
										else
											enemy.velocityX = 5;
									break;
								}
								
								sprites.addElement(enemy);
								spriteCount++;
							
								shotCount++;
								this.setFrames(hitFrames);
							}
							else
							{
								// nextInt() % 3 ranges over -2 to 2, so -1 starts a dash (only if
								// standing at floor height 215) and every other value walks across
								// in mode 5.
								switch(random.nextInt() % 3)
								{
									case -1:
										if(posY >= 320 - height - 48)
										{
											if(state == 0)
											{
												velocityX = -6; 
												facing = 0; 
												shotCount = 0;
												mode = 4;
												subState = 0;
											}
											else if(state == 2)
											{
												velocityX = 6; 
												facing = 0; 
												shotCount = 0;
												mode = 4;
												subState = 2;
											}
											this.setFrames(climbFrames);
										}
									break;
									
									default:
										if(state == 0)
											velocityX = -5;
										else if(state == 2)
											velocityX = 5;
											
										mode = 5;
										this.setFrames(climbFrames);
								}
							}
						}
						
						// Hop trace: timer starts at -6 and is raised before each move, so the
						// sprite rises 5+4+3+2+1 = 15 pixels over six steps. The next step sets
						// counter to 1, which starts the fall.
						if(shooting)
						{
							if(timer < 0)
							{
								timer++;
								this.translate(0, timer);
							}
							else
							{
								timer = -5; 
								counter = 1; 
								shooting = false;
							}
						}
						else
						{
							// Falls up to counter pixels per step, with counter growing to 6. It
							// moves 1 pixel at a time so a tile collision stops it exactly, and a
							// collision sets counter to 0 to mark it grounded.
							int i = 0;
							if(counter < 6)
								counter++;
								
							while(i < counter)
							{
								if(GameScreen3.collidesWithTile(this, GameImages.mapSizes[GameScreen2.currentLevel()][0], GameImages.mapSizes[GameScreen2.currentLevel()][1]))
								{
									counter = 0;
									this.setFrames(climbFrames);
									break;
								}
								
								this.setFrames(hitFrames);
								this.translate(0, 1);
								i++;
							}
						}
					break;
					
					// The dash runs off one edge (left past -height, i.e. -57; right past 240),
					// turns back at speed 6 in mirrored state, and stops on the far side at the
					// screen edge it started from.
					case 4:
						switch(subState)
						{
							case 0:
								if(posX < -height)
								{
									velocityX = 6;
									facing = 0;
									state = 2;
								}
								
								if(state == 2 && posX >= 240 - width)
								{
									state = 0;
									velocityX = 0;
									facing = 0;
									posX = 240 - width;
									mode = 0;
								}
							break;
							
							case 2:
								if(posX > 240)
								{
									velocityX = -6;
									facing = 0;
									state = 0;
								}
								
								if(state == 0 && posX <= 0)
								{
									state = 2;
									velocityX = 0;
									posX = 0;
									facing = 0;
									mode = 0;
								}
							break;	
						}
					break;
					
					case 5:
						// Jumps only while its centre is between x 117 and 123 and a random value
						// is even, roughly half the time.
						if(random.nextInt() % 2 == 0 && !hitting && (posX + width / 2 >= 117 && posX + width / 2 <= 123))
						{
							hitting = true;
							this.setFrames(hitFrames);
						} 
						
						if(hitting)
						{
							// After each jump jumpSpeed is reset to -18, so the next rise moves
							// -16, -14, ... -2, 72 pixels in total, then the sprite drops back.
							if(jumpSpeed < 0)
							{
								jumpSpeed += 2;
								this.translate(0, jumpSpeed);
							}
							else
							{
								jumpSpeed = -18;
								this.setFrames(climbFrames);
								hitting = false;
							}
						}
						else 
						{
							// Falls like mode 0 but with a cap of 10 pixels per step, stopping on
							// tile contact.
							if(jumpTimer < 10)
								jumpTimer++;
							int i = 0;
							
							while(i < jumpTimer)
							{
								if(GameScreen3.collidesWithTile(this, GameImages.mapSizes[GameScreen2.currentLevel()][0], GameImages.mapSizes[GameScreen2.currentLevel()][1]))
								{
									jumpTimer = 0;
									break;
								}
								this.translate(0, 1);
								i++;
							}
						}
							
						// At the far edge the walk ends, the facing state flips (0 left, 2
						// mirrored), and a new volley starts.
						switch(state)
						{
							case 0:
								if(posX <= 0)
								{
									velocityX = 0;
									posX = 0;
									facing = 0;
									shotCount = 0;
									state = 2;
									mode = 0;
								}
							break;
							
							case 2:
								if(posX >= 240 - width)
								{
									velocityX = 0;
									facing = 0;
									shotCount = 0;
									posX = 240 - width;
									state = 0;
									mode = 0;
								}
							break;
						}
					break;
					
					// Entrance: walks left 1 pixel per step until x is at most 240 - 32 = 208,
					// then faces left and starts shooting.
					case 7:
						if(posX > 240 - width)
						{
							velocityX = -1; 
							facing = 0;
						}
						else
						{
							velocityX = 0;
							facing = 0;
							this.setFrames(hitFrames);
							mode = 0;
							state = 0;
							timer = -6; 
							counter = 0; 
							spriteCount = 0;
							tick = 0; 
							shooting = false; 
							shotCount = 0;
						}
					break;
				}
			break;
			
			case 3:
				switch(mode)
				{
					// Every return to mode 0 (at x 0 or 192) already meets posX <= 196, so a new
					// obstacle drops on the next step.
					case 0:
						if(posX <= 196)
						{
							velocityX = 0;
							facing = 0;
							mode = 3;
						
							Enemy obstacle = new Enemy(posX - 16, -16, 9, 0);
							
							// Obstacles fall at 4 pixels per step on the sprite's left when it is
							// right of x 120, and on its right otherwise.
							if(posX > 120)
								obstacle.setPosition(posX - 16, -16);
							else
								obstacle.setPosition(posX + width, -16);
								
							obstacle.setOffset(0, 4);
							sprites.addElement(obstacle);
							spriteCount++;
							tick = 1;
						}
					break;
					
					case 3:
						// Each obstacle that passes the sprite's top 5 rows is redirected at the
						// player, using the same rule as variant 1's shot.
						Enumeration e = sprites.elements();
						while(e.hasMoreElements())
						{
							Enemy enemy = (Enemy)e.nextElement();
							// tick runs from 1, so within tick < 50 only tick 40 passes, and
							// spriteCount < 2 caps the total.
							if(tick % 40 == 0 && spriteCount < 2 && tick < 50)
							{
								Enemy obstacle = new Enemy(posX - 16, -16, 9, 0);
								
								if(posX > 120)
									obstacle.setPosition(posX - 17, -16);
								else
									obstacle.setPosition(posX + width + 1, -16);
									
								obstacle.setOffset(0, 4);
								sprites.addElement(obstacle);
								spriteCount++;
							}
								
							if(enemy.posY >= posY && enemy.posY <= posY + 4)
							{
								velX = (playerX - enemy.posX) / 20;
								velY = (playerY - enemy.posY) / 20;
								
								if(velX == 0 && velY == 0)
								{
									velX = 0;
									velY = 3;
								}
								else if(velX > -2 && velX < 2 && velY > -2 && velY < 2)
								{
									velX = velX << 1;
									velY = velY << 1;
								}
								enemy.setOffset(velX, velY);
							}
						}	
						tick++;
						// After 105 ticks: random % 3 values 0 to 2 drop to the floor (mode 5) and
						// -1 or -2 leap (mode 4). Either way the sprite heads away from the wall
						// it is on.
						if(tick >= 105)
						{
							tick = 1;
							switch( random.nextInt() % 3)
							{
								case 1:
								case 2:
								case 0:
									mode = 5; 
									if(posX < 4)
									{
										velocityX = 4; 
										facing = 0; 
										counter = 0;
										state = 2;
									}
									// With width 48 the right-wall test is posX + 48 > 188, i.e.
									// posX > 140.
									if(posX + width > 240 - width - 4)
									{
										state = 0; 
										velocityX = -4; 
										facing = 0; 
										counter = 0;
									}
									posY = 126;
								break;
								
								case -1:
								case -2:
									mode = 4; 
									if(posX < 4)
									{
										velocityX = 4; 
										facing = 0; 
										counter = 14;
										state = 2;
									}
									if(posX + width > 240 - width - 4)
									{
										state = 0; 
										velocityX = -4; 
										facing = 0; 
										counter = 14;
									}
									posY = 126;
								break;
							}
						}
					break;
					
					case 4:
						if(state == 0)
						{
							// counter starts at 14 and drops by 1 before each move, so the sprite
							// rises 13, 12, ... then descends as counter goes negative, an arc
							// between the walls.
							if(posX > (240 - width) / 2 && counter > 0)
							{
								counter--; 
								this.translate(0, counter);
							}
							
							if(posX <= 56 && posX >= 4)
							{
								counter--; 
								this.translate(0, counter);
							}
							
							if(posX <= 4)
							{ 
								posX = 0; 
								posY = 126; 
								counter = 0; 
								velocityX = 0; 
								state = 2; 
								mode = 0;
							}
						}
						else if(state == 2)
						{
							if(posX <= 56 && posX >= 4)
							{	
								counter--; 
								this.translate(0, counter);
							}
							
							if(posX >= 240 - width - 56 && posX < 240 - width - 4)
							{
								counter--; 
								this.translate(0, counter);
							}
							
							if(posX > 240 - width - 4)
							{ 
								posY = 126; 
								counter = 0; 
								velocityX = 0; 
								state = 0; 
								mode = 0;
							}
						}
					break;
					
					case 5:
						if(state == 0)
						{
							// Falls with speed growing 1, 2, 3 ... per step until y 230, then
							// slides along the floor at 4 in mode 6.
							if(posY < 230)
							{
								counter++;
								this.translate(0, counter);
							}
							else
							{
								velocityX = -4; 
								facing = 0; 
								counter = 0;
								posY = 230; 
								mode = 6;
								this.setFrames(fallFrames);
							}
						}
						else if(state == 2)
						{
							if(posY < 230)
							{
								counter++;
								this.translate(0, counter);
							}
							else
							{
								velocityX = 4; 
								facing = 0; 
								counter = 0;
								posY = 230; 
								mode = 6;
								this.setFrames(fallFrames);
							}
						}
					break;
					
					case 6:
						if(state == 0)
						{
							// At the far wall the sprite climbs at 4 pixels per step back to y
							// 126, then flips state and returns to mode 0.
							if(posX < 4 && posY > 126)
							{
								velocityX = 0;
								facing = -4;
							
								if(getFrame() == 3 || getFrame() == 4)
									this.setFrames(climbFrames);
							}
							else if(posX < 4 && posY <= 126)
							{
								velocityX = 0; 
								facing = 0; 
								posX = 0; 
								posY = 126;
								state = 2; 
								mode = 0;
							}
						}
						else if(state == 2)
						{
							if(posX > 240 - width - 4 && posY > 126)
							{
								velocityX = 0;
								facing = -4;
								
								if(getFrame() == 3 || getFrame() == 4)
									this.setFrames(climbFrames);
							}
							else if(posX > 240 - width - 4 && posY <= 126)
							{
								velocityX = 0; 
								facing = 0; 
								posX = 240 - width;
								posY = 126; 
								state = 0; 
								mode = 0;
							}
						}
						
						// During the slide, a record tile overlapping the sprite (bounds shrunk by
						// 4 pixels on each side) is marked dead, moved by (0, 16), and the record
						// list is cleared.
						Enumeration enumera = Level.records.elements();
						while(enumera.hasMoreElements())
						{
							TileSprite target = (TileSprite)enumera.nextElement();
								if(posX + width > target.getX() + 4 && posY + height > target.getY() + 4 && target.getX() + 16 - 4 > posX && target.getY() + 16 - 4 > posY)
								{
									target.markDead(true);
									target.step(0, 16);
									Level.records.removeAllElements();
								}
						}
					break;
				}
			break;
		}
		
		this.translate(velocityX, facing);
	}
	
	/**
	 * The parameter is the player's x and shadows the field, so the sprite's own x is always
	 * this.posX here.
	 */
	private void updateSprites(int posX)
	{
		// Bounce: a negative timer climbs toward 0, moving the sprite up, and then keeps growing,
		// moving it down, until y 180 resets it to -15.
		if(timer < 0)
			timer++;
		else
		{
			if(posY < 180)
				timer++;
			else
				timer = -15;
		}
	
		if(this.posX <= 0)
		{ 
			velocityX = 0; 
			facing = 0; 
			mode = 7;
			this.setFrames(hitFrames);
			landed = false;
		}			
							
		tick++;
		
		//drop an enemy when passing just right of the player
		if(this.posX < posX + 20 && this.posX >= posX + 18 && spriteCount < 3)
		{
			tick = 0;
			Enemy enemy1 = new Enemy(this.posX, this.posY + 32, 8, 0);
			enemy1.setOffset(0, 4);
									
			sprites.addElement(enemy1);
			spriteCount++;
		}

		//drop an enemy periodically while fewer than two are out
		if(tick > 15 && spriteCount < 2)
		{
			tick = 0;
			Enemy enemy2 = new Enemy(this.posX, this.posY + 32, 8, 0);
			enemy2.setOffset(0, 4);
			
			sprites.addElement(enemy2);
			spriteCount++;
		}

		Enumeration eProjectiles = Level.snapshot(sprites);
		while(eProjectiles.hasMoreElements())
		{
			Enemy object = (Enemy)eProjectiles.nextElement();
					
			// A drop reaching y 238 to 244 becomes a landed TileSprite at y 240, but only when no
			// record exists and no drop is already marked with frame 1.
			if(object.posY >= 238 && object.posY <= 244)
			{
				boolean ready = true;
				Enumeration ePosEnemy = sprites.elements();
				while(ePosEnemy.hasMoreElements())
				{
					Enemy otherEnemy = (Enemy)ePosEnemy.nextElement();
					if(otherEnemy.frame == 1)
					{
						ready = false;
						break;
					}
				}
						
				if(Level.records.size() <= 0 && ready)
				{
					object.setPosition(object.posX, 240);
					object.setOffset(0, 0);
					object.frame = 1;
					Level.records.removeAllElements();
					Level.records.addElement(new TileSprite(object.posX, object.posY, 0, 0, config.bulletImages[8]));
					sprites.removeElement(object);
				}
			}
			
			// Drops below the screen are discarded. spriteCount is not lowered here.
			if(object.posY > 320)
				sprites.removeElement(object);
		}
		
		this.translate(0, timer);	
	}
	
	/**
	 * advanceFrame runs on each call. The branch is chosen by GameScreen3.gameState, not by
	 * variant.
	 */
	public final void render(Graphics g)
	{
		this.advanceFrame();
		switch(GameScreen3.gameState)
		{
			case 1:
				g.drawRegion(config.bossImage, this.getFrame() * this.width, 0, this.width, this.height, this.state, this.posX, this.posY, 0);
				shot.render(g, 0);
									
				Enumeration enumeration = sprites.elements();
									
				while(enumeration.hasMoreElements())
				{
					Enemy temp = (Enemy)enumeration.nextElement();
					temp.render(g, 0);
				}
			break;
			
			case 3:
				// frameCount cycles 2 to 100 and paces the blinking and the switch to mode 2 after
				// death.
				if(frameCount >= 100)
					frameCount = 1;
					
				frameCount++;
				
				// Same countdown idea as variant 1, but here the score and the hit animation
				// happen at -1, and mode 2 follows on the next frameCount multiple of 19.
				if(hitPoints <= 0)
				{
					velocityX = 0; 
					facing = 0; 
					shooting = false;
					hitPoints--; 
					if(hitPoints == -1)
					{
						GameScreen3.score += 100;
						this.setFrames(hitFrames);
					}
					invulnerable = true;
					
					if(frameCount % 19 == 0)
						mode = 2;
				}
			
				if(invulnerable && frameCount % 20 == 0)
					invulnerable = false;
					
				// While invulnerable, every third frame is skipped so the sprite blinks.
				// frameCount % 20 == 0 ends the state.
				if(invulnerable && frameCount % 3 == 0)
				{}
				else
					g.drawRegion(config.bossImage, this.getFrame() * this.width, 0, this.width, this.height, this.state, this.posX, this.posY, 0);
				
				Enumeration eProjectiles = Level.snapshot(sprites);
				while(eProjectiles.hasMoreElements())
				{
					Enemy object = (Enemy)eProjectiles.nextElement();
					if(object.frame == 1 && Level.records.size() <= 0)
					{
						Level.records.removeAllElements();
						Level.records.addElement(new TileSprite(object.posX, object.posY, 0, 0, config.bulletImages[10]));
						sprites.removeElement(object);
					}
					else if(Level.records.size() > 0 && object.frame == 1 || object.frame == 3)
					{
						object.frame = 3;
						object.translate(object.velocityX, 10);
					}
					
					object.render(g, 0);
				}
			break;
			
			case 5:
				if(frameCount >= 100)
					frameCount = 1;
					
				
				frameCount++;
				
				if(hitPoints <= 0)
				{
					velocityX = 0; 
					facing = 0; 
					hitPoints--; 
					if(hitPoints == -1)
					{
						GameScreen3.score += 100;
						this.setFrames(climbFrames);
					}
					invulnerable = true;
					
					if(frameCount % 19 == 0)
						mode = 2;
				}
			
				if(invulnerable && frameCount % 20 == 0)
					invulnerable = false;
				
				// Here invulnerability flashes sheet frame 5 every third frame instead of hiding
				// the sprite.
				if(invulnerable && frameCount % 3 == 0)
				{
					g.drawRegion(config.bossImage, 5 * this.width, 0, this.width, this.height, this.state, this.posX, this.posY, 0);
				}
				else
				{
					g.drawRegion(config.bossImage, this.getFrame() * this.width, 0, this.width, this.height, this.state, this.posX, this.posY, 0);
				}
				
				Enumeration eProjectiles2 = Level.snapshot(sprites);
				while(eProjectiles2.hasMoreElements())
				{
					Enemy object = (Enemy)eProjectiles2.nextElement();
					
					if(object.posY >= 254 && object.posY <= 260)
					{
						boolean ready = true;
						
						Enumeration ePosEnemy = sprites.elements();
						while(ePosEnemy.hasMoreElements())
						{
							Enemy otherEnemy = (Enemy)ePosEnemy.nextElement();
							
							if(otherEnemy.frame == 1)
							{
								ready = false; 
								break;
							}
						}
						
						// Unlike updateSprites, landing also requires the drop to be fully inside
						// the 240-pixel width. Removal lowers spriteCount so later drops can
						// spawn.
						if(Level.records.size() <= 0 && ready && (object.posX > 0 && object.posX < 240 - object.width))
						{
							object.setPosition(object.posX, 256);
							object.setOffset(0, 0);
							object.frame = 1;
							Level.records.removeAllElements();
							Level.records.addElement(new TileSprite(object.posX, object.posY, 0, 0, config.bulletImages[9]));
							spriteCount--;
							sprites.removeElement(object);
						}
					}
					
					if(object.posY > 320)
					{
						spriteCount--;
						sprites.removeElement(object);
					}
						
					object.render(g, 0);
				}
			break;
		}
		
		// The clip's right edge stays at x 235 and its left edge moves with hitPoints. At 20 HP
		// the clip is x 20 with width 215; at 10 HP it is x 120 with width 115. The full clip is
		// restored afterwards.
		g.setClip(20 + (20 - this.hitPoints) * 10, 280, this.hitPoints * 10 + 15, 14); 
		g.drawImage(config.bossHpBar, 20, 280, 0);
		g.setClip(0, 0, 240, 320);
	}
}
