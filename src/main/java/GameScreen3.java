/*
 * Runs the per-frame play logic shared by level screens. drawTiles paints the visible tile window
 * and the world items, and the draw methods paint the score, clock, hit-point bar and timed status
 * banners. The check methods test rectangle overlaps between the player, projectiles, enemies, the
 * boss and items. Most state lives in static fields (tileMap, scrollX, score, timeLeft, status,
 * pendingImage), so all instances and the static helpers share one copy. loadTiles must run before
 * drawTiles, collidesWithTile or isOnGround index tileMap, and boss and intro must be set before
 * the instance methods that read them.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScreen3 extends Screen {

    GameImages assets = GameImages.getInstance();

    /**
     * Selects the boss hit boxes used by drawBullets and checkGoalCollision; only values 1, 3 and
     * 5 have checks here. In state 1, drawTiles also blacks out the screen while boss.mode is not
     * 8.
     */
    public static int gameState = 1;
    /**
     * One int per map cell in row-major order, read as tileMap[x + y*w] with w the map width in
     * cells. The bits above 8 pick a graphic, where 0 means empty. The low byte is the collision
     * code, and 1 and 2 count as solid.
     */
    public static int[] tileMap = null;
    /**
     * Horizontal view offset in pixels. It is added to world x when tiles and items are drawn, and
     * to enemy x in the overlap tests.
     */
    public static int scrollX = 0;
    public Boss boss;
    public static int scrollY = 0;
    /**
     * Shared enumerator reused by loadTiles, drawTiles and checkItemPickups; each of those
     * replaces it before looping.
     */
    private static Enumeration iterator = null;
    /**
     * Position counter for the removal scan in checkItemPickups, reset to 0 on each call.
     */
    private static int  index = 0;
    public static int score = 0;
    /**
     * Shown as three digits. drawHud counts it down, and a type-4 pickup adds 20, capped at 999.
     */
    public static int  timeLeft = 100;
    /**
     * Frames since the last clock decrement, counted only once the intro has finished.
     */
    private int clockTicks  = 0;
    /**
     * Cycles through 1..21: the warning shows while it is below 10, stays hidden up to 20, and the
     * count then resets.
     */
    private int warningBlink	 = 0;
    /**
     * Banner code read by drawStatus, where 0 means none. Every nonzero code except 7 clears
     * itself after 21 frames, and 12 clears running.
     */
    public static byte status = 0;
    /**
     * Banner image step for drawStatus: 1 requests a load for status, 3 means loaded and drawn
     * each frame, and 2 requests release, after which it returns to 0.
     */
    protected static byte pendingImage = 0;
    public IntroCanvas intro;
    /**
     * Frames left on the on-screen countdown. -1 means idle, and reaching 0 wakes every enemy in
     * Level.enemies once.
     */
    protected int countdown = -1;
    protected boolean running = true;
    /**
     * Frames the current status banner has been shown.
     */
    protected int waitTimer = 0;
    public static int bonus = 0;
    
 
	/**
	 * Parses comma-separated integers into tileMap. Only text followed by a comma becomes an
	 * entry, so anything after the last comma is dropped: "3,0,257," gives {3, 0, 257}.
	 * Integer.parseInt throws NumberFormatException on any entry with spaces, line breaks or other
	 * non-digits.
	 */
	public static void loadTiles(String fn) {
		Vector v = new Vector();
		String s = Level.readResourceText(fn);
		int start = 0;
		for(int i=0; i<s.length(); i++) {
			if(s.charAt(i) == ',') {
				v.addElement(s.substring(start,i));
				start = i+1;
			}
		}
		iterator = v.elements();
		tileMap = new int[v.size()];
		int i = 0;
		while(iterator.hasMoreElements()) {
			tileMap[i++] = Integer.parseInt((String)iterator.nextElement());
		}
		v.removeAllElements();
	}

	public static void scrollLeft(int dx)
	{
		scrollX += dx;
	}

	/**
	 * Draws the low four decimal digits of score, each a 7x11 cell taken from numberDigits at x =
	 * digit*7. For example, 1234 draws the "1" cell from x 7 at screen x 25. Scores of 10000 or
	 * more show only their last four digits.
	 */
	public final void drawScore(Graphics g) {
		g.drawRegion(assets.numberDigits, score / 1000 % 10 * 7, 0, 7, 11, 0, 25, 15, 0);
		g.drawRegion(assets.numberDigits, score / 100 % 10 * 7, 0, 7, 11, 0, 32, 15, 0);
		g.drawRegion(assets.numberDigits, score / 10 % 10 * 7, 0, 7, 11, 0, 39, 15, 0);
		g.drawRegion(assets.numberDigits, score % 10 * 7, 0, 7, 11, 0, 46, 15, 0);
	}

	/**
	 * timeLeft drops by 1 every 13 ticks once the intro has finished.
	 */
	public final void drawHud(Graphics g, Player2 pc) {
		if(intro.isFinished()) {
			clockTicks++;
		}
		// Blink the warning while little time is left
		if(timeLeft <= 20 && timeLeft > 0 && status == 0) {
			warningBlink++;
			if(warningBlink < 10) {
				g.drawImage(assets.timeLastImage, 120 - assets.timeLastImage.getWidth() / 2,
						160 - assets.timeLastImage.getHeight() / 2, 0);
			} else if(warningBlink > 20) {
				warningBlink = 0;
			}
		}
		// When the clock is at zero, clockTicks is no longer reset. After it passes 12, every
		// later frame therefore zeroes the player's hit points, sets state2 to 4 and draws the
		// times-up image.
		if(clockTicks > 12) {
			if(timeLeft > 0) {
				timeLeft--;
				clockTicks = 0;
			} else {
				pc.hitPoints = 0;
				pc.state2 = 4;
				g.drawImage(assets.timesUpImage, 120 - assets.timesUpImage.getWidth() / 2,
						160 - assets.timesUpImage.getHeight() / 2, 0);
			}
		}
		drawImageAt(assets.hpBar, 190, 5, g);
		// One fill segment per hit point, each 15 pixels to the right of the previous one.
		for(int i = 0; i < pc.hitPoints; i++) {
			drawImageAt(assets.hpBarFill, 190 + i * 15, 20, g);
		}
		g.drawImage(assets.scoreImage, 5, 10, 0);
		g.drawImage(assets.clockIcon, 120 - assets.clockIcon.getWidth() / 2 - 20, 5, 0);
		// Three 17-pixel digits are drawn, which matches the 999 cap on timeLeft.
		g.drawRegion(assets.timeDigits, timeLeft / 100 % 10 * 17, 0, 17, 20, 0, 120 - assets.clockIcon.getWidth() / 2, 10, 0);
		g.drawRegion(assets.timeDigits, timeLeft / 10 % 10 * 17, 0, 17, 20, 0, 120 - assets.clockIcon.getWidth() / 2 + 17, 10, 0);
		g.drawRegion(assets.timeDigits, timeLeft % 10 * 17, 0, 17, 20, 0, 120 - assets.clockIcon.getWidth() / 2 + 34, 10, 0);
		// ItemMenu.counts[2] is raised by type-3 pickups. With none held the lock icon is drawn,
		// otherwise the key icon. Both icons use their width for the vertical offset from the
		// 320-pixel bottom.
		if(ItemMenu.counts[2] <= 0) {
			g.drawImage(assets.lockIcon, 120 - assets.lockIcon.getWidth() / 2, 320 - assets.lockIcon.getWidth(), 0);
			return;
		}
		g.drawImage(assets.keyIcon, 120 - assets.keyIcon.getWidth() / 2, 320 - assets.keyIcon.getWidth(), 0);
	}
	
	/**
	 * Draws the 16x16 cells for the current scrollX, where w is the map width in cells, and then
	 * the items in Level.records. The first column drawn is startCol; for example, scrollX -40
	 * gives (-16+40)/16 = 1, so columns 1 to 17 and rows 0 to 19 are visited.
	 */
	public final void drawTiles(Graphics g, Image img, int w) {
		int startCol = ( -16 - scrollX) / 16;
		for(int x = startCol; x <= startCol + 16; x++) {
			for(int y = -1; y < 20; y++) {
				int max = (startCol + 16) * 19;
				// Negative rows or columns are skipped, so tileMap is never read at a negative
				// index.
				if(x < 0 || x*y > max || y < 0) continue;
				int px = (x<<4) + scrollX;
				int py = y<<4;
				if((tileMap[x+y*w]>>8) != 0) {
					// The graphic index counts from 1 across the rows of the tile sheet. With a
					// sheet 128 pixels wide (8 tiles), graphic 10 becomes index 9, which is column
					// 1, row 1, so the source is (16, 16).
					g.drawRegion(img, (((tileMap[x+y*w]>>8)-1)%(assets.mapTiles.getWidth()/16))<<4, (((tileMap[x+y*w]>>8)-1)/(assets.mapTiles.getWidth()/16))<<4, 16, 16, 0, px, py, 0);
				}
			}
		}
		
		// This fill covers the tiles just drawn, but the items drawn after it still show.
		if(gameState == 1 && boss.mode != 8)
		{
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
		}

		// Draw World Items
		iterator = Level.records.elements();
		while(iterator.hasMoreElements()) {
			TileSprite itm = (TileSprite)iterator.nextElement();
			itm.drawSprite(g, scrollX);
		}
		System.gc();
	}

   
    public static final boolean collidesWithTile(Sprite spr, int w, int h) {
        int x = (spr.getX() + spr.width / 2) / 16;
        int y = (spr.getY() + spr.height) / 16;
        if(y*w + x <= 0 || y*w + x >= w*h) {
        	spr.hitPoints = 0;
        	return false;
        }
        if((tileMap[x+y*w]&0xff) != 1 && (tileMap[x+y*w]&0xff) != 2) return false;
        if(spr.getY() + spr.height < (y<<4) + 2)
            return true;
        return false;

    }

    public static final boolean isOnGround(Enemy2 spr, int w) {
        int y = (spr.getY() + spr.height) / 16;
        int x = 0;
        if(spr.state == 0) x = spr.getX() / 16;
        else x = (spr.getX() + spr.width) / 16;
        if((tileMap[x+y*w]&0xFF) != 1 && (tileMap[x+y*w]&0xFF) != 2) return false;
        return true;
    }

    private static void drawImageAt(Image img,int posX,int posY,Graphics g){
    	g.drawImage(img,posX,posY, 0);
    }
    
    /**
     * Resolves the player against each entry in Level.records. Type-0 items with id 0 block
     * sideways movement through canMoveRight and canMoveLeft, and the first one touched from the
     * side ends the scan. With any other id, a type-0 item reports whether the player is standing
     * on it. Other types apply their effect on overlap and are then removed. The method returns
     * true only when the player stands on a type-0 item with a nonzero id.
     */
    public static boolean checkItemPickups(Player2 pc, int id) {
    	index = 0;
		iterator = Level.records.elements();
		while(iterator.hasMoreElements()) {
			TileSprite item = (TileSprite)iterator.nextElement();
			if(item.getType() == 0) {
				if(id == 0) {
					// Left-side contact: the player point (x+20, y+12) lies inside the item's
					// leftmost 6 columns and within its 16-pixel height.
					if((pc.getX()+20 > item.getX()) && (pc.getX()+20 < item.getX()+6) 
	            			&& (pc.getY()+12 > item.getY()) && (pc.getY()+12 < item.getY()+16)) {
	            		pc.canMoveRight = false;
	            		if(pc.liftRequested) {
	            			pc.hurt = true;
	                    	pc.liftRequested = false;
	                    	// index tracks the position of item2 in Level.records, so that
	                    	// removeElementAt drops the tile sitting 16 pixels above this one.
	                    	// Entries sharing this item's frame are skipped but still counted.
	                    	Enumeration e = Level.records.elements();
	                    	while(e.hasMoreElements()) {
	                    		TileSprite item2 = (TileSprite)e.nextElement();
								if(item2.getFrame() == item.getFrame()) {
									index++;
									continue;
								}
		                    	if((item2.getX() == item.getX()) && (item2.getY() == item.getY() - 16)) {
		                    		Level.records.removeElementAt(index);
		                    		break;
		                    	}
		                    	index++;
	                    	}
	                    	// A new Enemy at the player's position with pc.aim is queued in
	                    	// Player2.projectiles whether or not a tile was removed.
	                    	Player2.projectiles.addElement(new Enemy(pc.getX(), pc.getY(), 0, pc.aim));
	            			// index equals the list size after a full scan with no removal, and
	            			// also when the removed entry was the last one. In both cases the item
	            			// itself is removed as well.
	            			if(index == Level.records.size()) {
	                			Level.records.removeElement(item);
	                    		pc.canMoveRight = true;
	            			}
	                    	return false;
	                    }
	            		return false;
					}
					else {
			            pc.canMoveRight = true;
						// The mirror test: the player's x lies inside the item's rightmost 6
						// columns, at the same height as before.
						if((pc.getX() > item.getX() + 16 - 6) && (pc.getX() < item.getX() + 16)
		                        &&(pc.getY()+12 > item.getY()) && (pc.getY()+12 < item.getY() + 16)) {
		                    pc.canMoveLeft = false;
		                    if(pc.liftRequested) {
		                    	pc.hurt = true;
		                    	pc.liftRequested = false;
		                    	Enumeration e = Level.records.elements();
		                    	while(e.hasMoreElements()) {
		                    		TileSprite item2 = (TileSprite)e.nextElement();
									if(item2.getFrame() == item.getFrame()) {
										index++;
										continue;
									}
			                    	if((item2.getX() == item.getX()) && (item2.getY() == item.getY() - 16)) {
			                    		Level.records.removeElementAt(index);
			                    		break;
			                    	}
			                    	index++;
		                    	}
		                    	Player2.projectiles.addElement(new Enemy(pc.getX(), pc.getY(), 0, pc.aim));
		            			if(index == Level.records.size()) {
			                    	Level.records.removeElement(item);
		                    		pc.canMoveLeft = true;
		            			}
		                    	return false;
		                    }
		                    return false;
		                }
		                else pc.canMoveLeft = true;
					}
				} else {
		            // The player counts as on top only when y+24 is exactly item y + 1 and x lies
		            // within 16 pixels either side of the item.
		            if((pc.getX() > item.getX()-16) && (pc.getX() < item.getX() + 16)
		                    &&(pc.getY() + 24 > item.getY()) && (pc.getY() + 24 < item.getY()+2)) {
		            	pc.offBox = false;
		                return true;
		            } else pc.offBox = true;
				}
			} else {
	            int pcX = pc.getX();
	            int pcY = pc.getY();
	            int iX = item.getX();
	            int iY = item.getY();
	            // Overlaps the player's 20x24 box with the item's 16x16 box shrunk by 4 on each
	            // side. For an item at (100,100), a hit needs player x in 85..111 and y in
	            // 81..111.
	            if( (pcX+20 > iX + 4) && (pcY+24 > iY + 4) && (iX+16-4 > pcX) && (iY+16-4 > pcY) ) {
	            	// The item is marked dead on any overlap, even when the effect below is
	            	// skipped (types 5 and 6 with no hit points, or a type that is not listed). It
	            	// is therefore removed at the end of this pass.
	            	item.markDead(true);
		            switch(item.getType()) {
		            	case 1:
		            		score += 5; bonus += 10;
		            		break;
		            	case 3:
		            		ItemMenu.counts[2]++; // Key
		            		pendingImage = 1;
		            		status = 4;
		            		break;
		            	case 4:
		            		pendingImage = 1;
		            		status = 8;
		            		timeLeft += 20;
		            		if(timeLeft > 999) timeLeft = 999;
		            		break;
		            	case 5:
		            		if(pc.hitPoints <= 0) break;
		            		pendingImage = 1;
		            		status = 9;
		            		pc.state2 = 5;
		            		pc.armourTime += 10;
		            		// armourTime is capped at 99.
		            		if(pc.armourTime > 99) pc.armourTime = 99;
		            		break;
		            	case 6:
		            		if(pc.hitPoints <= 0) break;
		            		pendingImage = 1;
		            		status = 10;
		            		// This pickup never raises hit points above 3.
		            		if(pc.hitPoints < 3) pc.hitPoints++;
		            		break;
		            	case 7:
		            		pendingImage = 1;
		            		status = 11;
		            		ItemMenu.counts[0]++;
		            		break;
		            }
	            }
			}
            // Any item whose dead flag is set leaves Level.records here.
            if(item.isDead()) Level.records.removeElement(item);
		}
        return false;
    }
    

    /**
     * Projectiles that are not yet launched ride on the player. When the player's throwing flag is
     * set, one projectile is launched and the flag is cleared, so each flag launches at most one.
     */
    public final void drawBullets(Graphics g, Player2 pc, int f) {
        Enumeration e = Level.snapshot(Player2.projectiles);
        while(e.hasMoreElements()) {
            Enemy projectile = (Enemy)e.nextElement();
            if(pc.throwing && !projectile.launched) {
                projectile.setDirection(f);
                // On launch, the projectile keeps its y in mode 8 and otherwise moves 5 pixels
                // down.
                if(pc.mode == 8)
                	projectile.setPosition(projectile.getX(), projectile.getY());
                else projectile.setPosition(projectile.getX(), projectile.getY()+5);
                projectile.launched = true;
                pc.throwing = false;
            }
            if(!projectile.launched) {
                // An unlaunched projectile follows the player each frame, stored in world x by
                // adding scrollX. In mode 8 it sits at the player's bottom and takes state 3.
                projectile.setPosition(pc.getX() + scrollX + 2, pc.getY() - projectile.height+2);
                if(pc.mode == 8) {
                	projectile.setPosition(pc.getX() + scrollX + 2, pc.getY() + pc.height - projectile.height);
                	projectile.state = 3;
                }
                    
            }
            // The enemy loop does not stop at the first hit, so every enemy the projectile
            // overlaps this frame is affected.
            if(projectile.launched || (projectile.state == 3 && pc.mode == 8)) {
                Enumeration e2 = Level.enemies.elements();
                while(e2.hasMoreElements()) {
                    Enemy2 enemy = (Enemy2)e2.nextElement();
                    if(!projectile.deflected) {
                    	if(enemy.getX() + scrollX + enemy.width > projectile.getX()
        					&& enemy.getY() + enemy.height > projectile.getY()
        					&& projectile.getX() + projectile.width > enemy.getX() + scrollX
        					&& projectile.getY() + projectile.height > enemy.getY() ) {	
	                        if(enemy.type == 4)  {
	                            if((projectile.velocityX > 0 && enemy.mode == 1) 
	                                    || (projectile.velocityX < 0 && enemy.mode == 2) )
	                            {
	                                // -(state-1)+1 equals 2-state, which mirrors the state about
	                                // 1: 0 becomes 2, 2 becomes 0 and 1 stays 1.
	                                projectile.state = -1*(projectile.state-1)+1;
	                                projectile.deflected = true;
	                                enemy.state = 3;
	                            } else {
	                                projectile.hitPoints = 0;
	                                enemy.state = 8;
	                                score+=10;
	                                if(projectile.velocityX <= 0) {
	                                    if(projectile.facing == 0) enemy.facingRight = false;
	                                    else enemy.facingRight = true;
	                                } else if(projectile.velocityX > 0) enemy.facingRight = true;
	                                if(projectile.state == 3)
	                                    pc.hurt = false;
	                            }
	                        }
	                        
	                        // Outside mode 8, a type-7 enemy loses one hit point per overlapping
	                        // projectile, and a TileSprite is added to Level.records at (posX+32,
	                        // posY).
	                        if(enemy.type == 7 && pc.mode != 8) {
	                        	projectile.hitPoints = 0;
	                        	enemy.hitPoints--;
	                        	Level.records.addElement(new TileSprite(enemy.posX+32, enemy.posY, Level.records.size(), 0, assets.bulletImages[0]));
	                        }
	                        
	                        // Any other enemy type is set to state 8 for 10 points, and the
	                        // projectile is used up.
	                        if(enemy.type != 4 && enemy.type != 7) {
	                            projectile.hitPoints = 0;
	                            enemy.state = 8;
	                            score+=10;
	                            if(projectile.velocityX <= 0) {
	                                if(projectile.facing == 0) enemy.facingRight = false;
	                                else enemy.facingRight = true;
	                            } else if(projectile.velocityX > 0) enemy.facingRight = true;
	                            if(projectile.state == 3)
	                                pc.hurt = false;
	                        }
                    	}
                    }
                }
            }
            // A deflected projectile can hurt the player, but only while state2 is 0.
            if(projectile.deflected) {
                // Player hit bullet
                if(pc.state2 == 0) {
                	// Tests the player's 20x24 box against the projectile, converted back to
                	// screen x by subtracting scrollX.
                	if((pc.getX()+20 > projectile.getX() - scrollX) && (pc.getY() + 24 > projectile.getY())
                            &&(projectile.getX() - scrollX + projectile.width > pc.getX())
                            && (projectile.getY() + projectile.height > pc.getY())    ) {
                        projectile.hitPoints = 0;
                        projectile.setPosition(-100,-100);
                        pc.hitPoints--;
                        pc.state2 = 1;
                    }
                }
            }
            
            // Boss hit
            if(gameState == 1 || gameState == 3 || gameState == 5)
            {
            	// gameState 1 shrinks the boss box by 25 on the left, 16 on the top, 16 on the
            	// right and 32 on the bottom, and a hit counts only while boss.posX is above 2.
            	// States 3 and 5 use the plain sprite box.
            	if(gameState == 1)
            	if(projectile.getX() + projectile.width > boss.getX() + 25
            			&& projectile.getY() + projectile.height > boss.getY() + 16
            			&& boss.getX() - 16 + boss.width > projectile.getX()
            			&& boss.getY() - 32 + boss.height > projectile.getY() && projectile.launched )
            	{
            		if(boss.posX > 2)
            		{
            			boss.hitPoints--;
            			boss.invulnerable = true;
            			boss.setFrames(boss.walkFrames);
            			projectile.setPosition(-300,-500);
            			projectile.hitPoints = 0;
            		}
            	}
            	
            	if(gameState == 3)
            	if(projectile.getX() + projectile.width > boss.getX()
            			&& projectile.getY() + projectile.height > boss.getY()
            			&& boss.getX() + boss.width > projectile.getX()
            			&& boss.getY() + boss.height > projectile.getY() && projectile.launched )
            	{
            		boss.hitPoints--;
		    		boss.invulnerable = true;
		    		boss.frameCount = 0;
		    		projectile.setPosition(-300,-500);
		    		projectile.hitPoints = 0;
            	}
            	
            	if(gameState == 5)
            	if(projectile.getX() + projectile.width > boss.getX()
            			&& projectile.getY() + projectile.height > boss.getY()
            			&& boss.getX() + boss.width > projectile.getX()
            			&& boss.getY() + boss.height > projectile.getY() && projectile.launched )
            	{
            		boss.hitPoints--;
		    		boss.invulnerable = true;
		    		boss.frameCount = 0;
		    		projectile.setPosition(-300,-500);
		    		projectile.hitPoints = 0;
            	}
            }
            
            // Only a projectile with exactly zero hit points is moved off-screen and dropped from
            // Player2.projectiles; the rest are drawn.
            if(projectile.hitPoints == 0)
            {
                projectile.setPosition(500, -100);
                Player2.projectiles.removeElement(projectile);
            } else projectile.render(g, 0);
        }
    }
    
	/**
	 * When e1's box overlaps e2's box shifted by scrollX, e1 is moved off-screen with zero hit
	 * points for 5 points, and e2's hit points are set to 5.
	 */
	public static void bounceApart(Enemy e1, Enemy e2)
    {
    	if( (e1.getX() + e1.width > e2.getX() + scrollX) 
    			&& (e1.getY() + e1.height > e2.getY())
				&& (e2.getX() + scrollX + e2.width > e1.getX())
				&& (e2.getY() + e2.height > e1.getY()) ) {
    		
    			e1.setPosition(-100, -100);
    			score += 5;
    			e1.hitPoints = 0;
    			e2.hitPoints = 5;
    			
    	}
    }

    /**
     * A status other than 0 or 7 times out after 21 frames and sets pendingImage to 2 so the image
     * is released; status 7 does not time out here. With pendingImage at 1, the image for status
     * is requested, and the step moves to 3 only once assets.loadedImage is non-null. Until then,
     * the load is tried again every frame.
     */
    public final void drawStatus(Graphics g) {
    	if(status != 0 && status != 7) {
    		waitTimer++;
    		if(waitTimer > 20) {
    			status = 0;
    			waitTimer = 0;
    			pendingImage = 2;
    		}
    	}
    	
		if(pendingImage == 1) {
			switch(status) {
			case 1: assets.loadImage("/res/menu/100.png"); break;
			case 2: assets.loadImage("/res/menu/hpfull.png"); break;
			case 3: assets.loadImage("/res/menu/none.png"); break;
			case 4: assets.loadImage("/res/menu/getKey.png"); break;
			case 5: assets.loadImage("/res/menu/wudieff.png"); break;
			case 6: assets.loadImage("/res/menu/yun.png"); break;
			case 7: assets.loadImage("/res/menu/noKey.png"); break;
			case 8: assets.loadImage("/res/menu/time20.png"); break;
			case 9: assets.loadImage("/res/menu/getwudi.png"); break;
			case 10: assets.loadImage("/res/menu/gethp.png"); break;
			case 11: assets.loadImage("/res/menu/getClock.png"); break;
			case 12: assets.loadImage("/res/menu/gameOver.png"); break;
			case 13: assets.loadImage("/res/menu/nextgame.png"); break;
			case 14: assets.loadImage("/res/menu/userBullet.png"); break;
			case 15: assets.loadImage("/res/menu/effcton.png"); break;
			case 16: assets.loadImage("/res/menu/nouser.png"); break;
			case 17: assets.loadImage("/res/menu/win.png"); break;
			}
			if(assets.loadedImage != null)
				pendingImage = 3;
		}
		
		if(pendingImage == 3) {
			g.drawImage(assets.loadedImage, 120 - assets.loadedImage.getWidth() / 2,
					160 - assets.loadedImage.getHeight() / 2, 0);
		}
		if(pendingImage == 2) {
			assets.releaseImage();
			pendingImage = 0;
		}

		if(status == 12) running = false;
			
    	// The remaining frames are shown as two digits of countdown/12 from 14x14 cells; for
    	// example, 300 frames shows 25.
    	if(countdown > 0) {
    		countdown--;
			g.drawImage(assets.selectionImage, 5, 30, 0);
			g.drawRegion(assets.smallNumberDigits, (countdown/12/10)*14, 0, 14, 14, 0, 25, 34, 0);
			g.drawRegion(assets.smallNumberDigits, (countdown/12%10)*14, 0, 14, 14, 0, 39, 34, 0);
    	} else if(countdown == 0) {
    		countdown = -1;
			Enumeration e = Level.enemies.elements();
            while(e.hasMoreElements()) {
            	Enemy2 enemy = (Enemy2)e.nextElement();
            	enemy.awake = true;
            }
    	}
    }

    /**
     * On overlap, e is taken out of play and the player loses a hit point and enters state2 1.
     * Unlike the other player checks, this happens whatever state2 was.
     */
    public static void checkBulletHit(Player2 pc, Enemy e) {
        if((pc.getX()+20 > e.getX()) && (pc.getY() + 24 > e.getY())
                &&(e.getX() + e.width > pc.getX())
                && (e.getY() + e.height > pc.getY())    ){
            e.hitPoints = 0;
            e.setPosition(-100,-100);
            pc.hitPoints--;
            pc.state2 = 1;
        }
    }
    
    /**
     * Contact damage applies only outside mode 8, for enemies other than type 7, and only while
     * state2 is 0.
     */
    public static void checkEnemyHit(Player2 pc, Enemy2 e) {
        if(pc.mode != 8 && e.type != 7 && (pc.getX()+20 > e.getX()) && (pc.getY() + 24 > e.getY())
                &&(e.getX() + e.width > pc.getX())
                && (e.getY() + e.height > pc.getY()) && pc.state2 == 0   ){
            pc.hitPoints--;
            pc.state2 = 1;
        }
    }
    
    /**
     * Applies boss contact damage with per-state boxes. In gameState 1 the box trims 6 from the
     * right instead of the 16 used in drawBullets, and in gameState 5 it starts 16 below the boss
     * top. States 3 and 5 skip the test while the boss is invulnerable.
     */
    public final void checkGoalCollision(Player2 pc) {
    	if(gameState == 1)
    	{
    		if(pc.getX() + pc.width > boss.getX() + 25
    				&& pc.getY() + pc.height > boss.getY() + 16
    				&& boss.getX() - 6 + boss.width > pc.getX()
    				&& boss.getY() - 32 + boss.height > pc.getY() && pc.state2 == 0)
    		{
    			pc.hitPoints--;
    			pc.state2 = 1;
    		}
    	}
    	
    	if(gameState == 3)
    	{
    		if(pc.getX() + pc.width > boss.getX()
    				&& pc.getY() + pc.height > boss.getY()
    				&& boss.getX() + boss.width > pc.getX()
    				&& boss.getY() + boss.height > pc.getY() && pc.state2 == 0 && !boss.invulnerable)
    		{
    			pc.hitPoints--;
    			pc.state2 = 1;
    		}
    	}
    	
    	if(gameState == 5)
    	{
    		if(pc.getX() + pc.width > boss.getX()
    				&& pc.getY() + pc.height > boss.getY() + 16
    				&& boss.getX() + boss.width > pc.getX()
    				&& boss.getY() + boss.height > pc.getY() && pc.state2 == 0 && !boss.invulnerable)
    		{
    			pc.hitPoints--;
    			pc.state2 = 1;
    		}
    	}
    }

    /**
     * The player is tested against boss.shot only in gameState 1, but against every Enemy in
     * boss.sprites in any state.
     */
    public final void checkCollisions(Player2 pc) {
    	// Player vs boss bullets
        if(gameState == 1) 
        {
        	checkBulletCollision(pc, boss.shot);
        }

        Enumeration e = boss.sprites.elements();
        while(e.hasMoreElements()) {
       		checkBulletCollision(pc, (Enemy) e.nextElement());
        }
    }

    /**
     * Uses the same overlap box as checkBulletHit but does damage only when state2 is 0, and it
     * leaves the shot in place.
     */
    private static void checkBulletCollision(Player2 pc, Enemy m) {
        if( (pc.getX()+20 > m.getX()) && (pc.getY() + 24 > m.getY())
            &&(m.getX() + m.width > pc.getX())
            && (m.getY() + m.height > pc.getY()) ){
            if(pc.state2 == 0) {
	            pc.hitPoints--;
	            pc.state2 = 1;
            }
        }
    }
    

}
