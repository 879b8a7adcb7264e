/*
 * Models one board piece: its centre position, a numbered state, its sprites and the effect it
 * carries, with shared data in Board's static fields. setState(-1) clears the piece, fires its
 * pendingEffect (neighbour release, column hits, line hits, or tagging up to 15 pieces with a
 * matchId) and adds to Board.score. update advances each state's frames once per call, clears
 * finished state-5 groups and lets a flagged piece pull its tagged pieces. fall, landOn and
 * checkFloor move pieces vertically, and other pieces are reached by scanning Board.pieces.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;

import com.torvetec.FruitAnger.R;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;

public final class Fruit {
	
	public static byte instances = 0;
	
	static Board sharedBoard = new Board();				// shared reference to the board
	

	// state info
	short posX, posY;
	byte state, previousState;
	byte lastState;
	/**
	 * Amount added to posY per fall call; a positive value moves down and zero or a negative value
	 * moves up. It is stored in a byte, so CELL_HEIGHT/2 wraps if CELL_HEIGHT exceeds 255.
	 */
	byte speed;
	/**
	 * Index into the current state's animation, wrapped or ended at Board.frameCounts[state];
	 * frameTick counts updates in state 5 and completed passes in states 7 and 8.
	 */
	byte frame;				
	byte frameTick;
	byte frameLimit;
	
	// animation info
	byte animalType;

	/**
	 * -1 means none; the values 0 to 3 pick both the overlay that init shows and the effect that
	 * setState(-1) fires.
	 */
	byte pendingEffect;							//下一个action
	/**
	 * Set when an effect fires and turned on clear into comboBonus 300, 400, 500 or 600; -1 adds
	 * no score there.
	 */
	byte scoreType;								//下一个得分类型
	
	byte bonusFlag;
	
	/**
	 * 0 means untagged; a flagged owner and the pieces it tagged share one nonzero id.
	 */
	byte matchId;
	/**
	 * Step along the orbit round a flagged owner; 0 means the orbit has not started.
	 */
	byte orbitStep;
	
	byte taggedCount;
	
	boolean flagged;
	boolean shaking;
	
	/**
	 * Pieces sharing a positive group are cleared together when one of them finishes state 5; 0
	 * means ungrouped.
	 */
	byte group;
	
	// sprites
	public InlineImage mainSprite, overlaySprite, selectSprite, effectSprite;
	
	int tmpPos[] = new int[2];
	
	/**
	 * init sets overlaySprite only for pendingEffect 0 to 3, so the null here is what leaves other
	 * pieces without an overlay.
	 */
	public Fruit (short x, short y, String fontName, byte animalType, byte state, byte pendingEffect){
		this.mainSprite = null;
		this.overlaySprite = null;
		this.selectSprite = null;
		this.effectSprite = null;

		this.state = -1;
		this.previousState = this.state;
		this.lastState = -1;
		
		this.animalType = -1;

		this.pendingEffect = -1;
		
		this.scoreType = -1;
		
		this.bonusFlag = 0;
		
		this.matchId = 0;
		this.orbitStep = 0;
		
		this.shaking = false;

		init(x, y, fontName, animalType, state, pendingEffect);
	}
		
	/**
	 * Frame, frameTick, speed and frameLimit are reset first, then the case for the new state
	 * builds sprites or, for -1, applies the clear.
	 */
	public final void setState(byte newState){

		previousState = state;
		state = newState;
		frame = 0;
		frameTick = 0;
		speed = (byte)(Board.CELL_HEIGHT / 2);
		frameLimit = 2;
		
		switch(state){
			case -1:				// the piece is cleared
				
				// A cleared piece tagged by a flagged owner lowers that owner's taggedCount; update
				// drops the owner's flag once it reaches 0.
				if(matchId != 0){
					for(int i = 0; i < Board.pieces.size(); i++){
						Fruit f = (Fruit)Board.pieces.elementAt(i);
						
						if(f != this && f.flagged && matchId == f.matchId)
							f.taggedCount -= 1;
					}
				}
				
				// Pre-increments, then caps at the level goal: with goal 30 and progress 30, the
				// ++ gives 31 and min keeps 30.
				Board.progress = (short)Math.min(++Board.progress, Board.levelGoals[Board.level]);
				Board.lastCombo++;
				
				if(pendingEffect != -1){
					switch(pendingEffect){
						case 0:
							// clear neighbouring objects
							Board.releaseNeighbours(posX, posY);
							
							scoreType = 0;
							Board.addCombo();
							Board.flash();

							if(SoundManager.enabled)
								SoundManager.playEffect(R.raw.yx_boom);
							break;
						case 1:
							Board.hitColumn(posX, posY, (byte)0);
							Board.hitColumn(posX, posY, (byte)1);
							scoreType = 1;
							Board.addCombo();
							Board.addEffect(Board.effects, Board.effectImages, posX, Board.GRID_BOTTOM - Board.CELL_HEIGHT * 9/2, 2, frameLimit + 1, 0, Board.effectFont, 0);
							if(SoundManager.enabled)
								SoundManager.playEffect(R.raw.yx_burn);
							break;
						case 2:
							Board.hitLine(posX, posY, (byte)0);
							Board.hitLine(posX, posY, (byte)1);
							Board.hitLine(posX, posY, (byte)2);
							Board.hitLine(posX, posY, (byte)3);
							scoreType = 2;
							Board.addCombo();
							Board.addEffect(Board.effects, Board.effectImages, posX, posY, 3, frameLimit + 1, 0, Board.effectFont, 6);
							if(SoundManager.enabled)
								SoundManager.playEffect(R.raw.yx_sd);
							break;
						case 3:
							Board.addEffect(Board.effects, Board.effectImages, posX, posY, 6, 11, 0, Board.effectFont, 4);
							// The owner is cleared but stays flagged, so its update keeps pulling
							// tagged pieces until taggedCount reaches 0.
							flagged = true;
							matchId = (byte) (Board.randomInt(100) + 1);
							
							// check the uniqueness of the matchId
							boolean idTaken = true;
							// The id must differ from those of other flagged owners, because
							// update matches tagged pieces to owners by id alone.
							while(idTaken){
								idTaken = false;
								for(int i = 0; i < Board.pieces.size(); i++){
									Fruit f = (Fruit)Board.pieces.elementAt(i);
									if(f != this && f.flagged && matchId == f.matchId)
										idTaken = true;
								}
								if(idTaken)
									matchId = (byte) (Board.randomInt(100) + 1);
							}
							for(int i = 0; i < Board.pieces.size(); i++){
								Fruit f = (Fruit)Board.pieces.elementAt(i);
								// Tags up to 15 idle, untagged pieces; taggedCount keeps the owner
								// flagged until all of them are cleared.
								if(!f.flagged && f.matchId == 0 && f.state == 0 && taggedCount < 15){
									f.matchId = matchId;
									taggedCount++;
								}
							}
							scoreType = 3;
							Board.addCombo();
							if(SoundManager.enabled)
								SoundManager.playEffect(R.raw.yx_hd);
							break;
					}
					// Reset here so that a later setState(-1) on this piece does not fire the
					// effect again.
					pendingEffect = -1;
				}
				

				// scoreType is set above only when an effect fired (or copied in by copyFrom);
				// otherwise it keeps its earlier value, which is -1 after init.
				switch(scoreType){
					case 0:
						Board.comboBonus = 300;
						Board.addEffect(Board.effects, Board.effectImages, posX, posY, 1, frameLimit + 1, 0, Board.effectFont, 2);
						break;
					case 1:
						Board.comboBonus = 400;
						break;
					case 2:
						Board.comboBonus = 500;
						break;
					case 3:
						Board.comboBonus = 600;
						break;
				}
				
				if(scoreType != -1){
					Board.score += Board.comboBonus;
					Board.addEffect(Board.overlays, Board.overlayImages, (int)(posX - Board.CELL_WIDTH / 2 + TorvetecActivity.instance.scaleX * 5), (int)(posY + TorvetecActivity.instance.scaleY * 6), 7, 20, Board.comboBonus, Board.comboFont, 0);
				}
				if(bonusFlag == 1){
					bonusFlag = 0;
					Board.addEffect(Board.effects, Board.effectImages, posX, posY, 11, 11, 0, Board.effectFont, 9);
					if(SoundManager.enabled){
						SoundManager.playEffect(R.raw.yx_unlock);
					}
				}
				
				Board.addEffect(Board.effects, Board.effectImages, posX, posY, 0, frameLimit + 1, 0, Board.effectFont, 13);
				break;
			case 1:
				// The ring is placed at the current position, and draw shows it only while the
				// piece is still there.
				selectSprite = new InlineImage(FontRegistry.get("xuanzhongbg"), 0);
				selectSprite.setVisible(true);
				selectSprite.setPosition(posX, posY);
				break;
			case 5:				
			case 6:
				mainSprite = new InlineImage(FontRegistry.get("animals"), animalType - 1);
				mainSprite.setVisible(true);
				break;

			case 7:
				mainSprite = new InlineImage(FontRegistry.get("effect"), 11);
				mainSprite.setVisible(true);
				break;
			case 8:
				mainSprite = new InlineImage(FontRegistry.get("effect"), 12);
				mainSprite.setVisible(true);
				break;
		}
		
	}
	
	/**
	 * Draws nothing once the piece is cleared, and any other state needs mainSprite to be set. The
	 * layers are drawn as main, effect, selection ring, then overlay, and each is moved to the
	 * current position first.
	 */
	public final void draw(Canvas g) {
		if(state != -1){
			mainSprite.setPosition(posX, posY);
			mainSprite.draw(g);
			if(effectSprite != null){
				effectSprite.setPosition(posX, posY);
				effectSprite.setVisible(true);
				effectSprite.draw(g);
			}
			if(selectSprite != null && state == 1 && selectSprite.getX() == posX && selectSprite.getY() == posY){
				selectSprite.setVisible(true);
				selectSprite.setPosition(posX, posY);
				selectSprite.draw(g);
			}
			if(overlaySprite != null){
				overlaySprite.setVisible(true);
				overlaySprite.setPosition(posX, posY);
				overlaySprite.draw(g);
			}
		}
	}
	
	/**
	 * Makes new main and effect sprites; overlaySprite is taken from other.
	 */
	public final void copyFrom(Fruit other){
		this.posX = other.posX;
		this.posY = other.posY;
		this.previousState = other.previousState;
		this.state = other.state;
		this.lastState = other.lastState;
		this.speed = other.speed;
		this.frameLimit = other.frameLimit;
		this.group = other.group;
		this.scoreType = other.scoreType;
		this.bonusFlag = other.bonusFlag;
		// bonusFlag 1 shows effect frame 8; otherwise any old effect sprite is dropped.
		if(bonusFlag == 1){
			this.effectSprite = new InlineImage(FontRegistry.get("effect"), 8);
			effectSprite.setPosition(posX, posY);
			effectSprite.setVisible(true);
		}else{
			this.effectSprite = null;
		}

		this.animalType = other.animalType;
		if(this.animalType != -1){
			mainSprite = new InlineImage(FontRegistry.get("animals"), animalType);
			mainSprite.setPosition(posX, posY);
			mainSprite.setVisible(true);
		}

		// Both pieces then hold the same InlineImage, so drawing either one moves it.
		this.overlaySprite = other.overlaySprite;
		if(this.overlaySprite != null){
			overlaySprite.setPosition(posX, posY);
			overlaySprite.setVisible(true);
		}
		
		
		this.pendingEffect = other.pendingEffect;
		this.scoreType = other.scoreType;
		this.flagged = other.flagged;
		this.taggedCount = other.taggedCount;
		this.matchId = other.matchId;
		this.orbitStep = other.orbitStep;
		
		this.frame = other.frame;
		this.frameTick = other.frameTick;
		
		this.shaking = other.shaking;

	}
	
	/**
	 * Places the piece at (x, y) and resets its tagging, group and score fields to their empty
	 * values. The main sprite uses frame animalType of fontName's image; with animalType -1 the
	 * old mainSprite is kept.
	 */
	public final void init(short x, short y, String fontName, byte animalType, byte state, byte pendingEffect){
	

		this.posX = x;
		this.posY = y;
		
		if(animalType != -1){
			mainSprite = new InlineImage(FontRegistry.get(fontName), animalType);
			mainSprite.setPosition(posX, posY);
			mainSprite.setVisible(true);
		}

		this.state = state;
		this.previousState = state;
		this.lastState = -1;
		this.speed = (byte)(Board.CELL_HEIGHT / 2);
		this.frameLimit = 10;
		this.group = 0;
		
		this.bonusFlag = 0;

		
		this.pendingEffect = pendingEffect;
		if(this.pendingEffect != -1){
			switch(pendingEffect){
			case 0:
				overlaySprite = new InlineImage(FontRegistry.get("effect"), 3);
				break;
			case 1:
				overlaySprite = new InlineImage(FontRegistry.get("effect"), 1);
				break;
			case 2:
				overlaySprite = new InlineImage(FontRegistry.get("effect"), 7);
				break;
			case 3:
				overlaySprite = new InlineImage(FontRegistry.get("effect"), 5);
				break;
			}
		}
		if(overlaySprite != null){
			overlaySprite.setVisible(true);
			overlaySprite.setPosition(posX, posY);
		}
		
		this.scoreType = -1;
		this.flagged = false;
		this.taggedCount = 0;
		this.matchId = 0;
		this.orbitStep = 0;
		

		this.animalType = animalType;
		this.frame = 0;
		this.frameTick = 0;
		
		this.shaking = false;		
		
	}

	final boolean isStatic() {
		return this.state == 0 || this.state == 5;
	}
	
	public final void update(){
	
		switch(state){
			case 0:
			case 1:
			case 6:
			case 9:
				// frameCounts is indexed by state and gives each state's frame count; these states
				// loop.
				if(++frame == Board.frameCounts[state])
					frame = 0;
				break;
			// State 4 is set when a state-3 piece lands; it plays once and then returns to 0.
			case 4:
				if(++frame == Board.frameCounts[state])
					setState((byte)0);
				break;
			case 5:
				
				// From setState(5) with shaking false and frameCounts[5] above 2, the shake sound
				// plays on the first and third update only.
				if(frame % 2 ==0){
					if(SoundManager.enabled && !shaking)
						SoundManager.playEffect(R.raw.yx_shake);
				}
				if(frameTick % 3 == 2){
					shaking = true;
				}
				
				if(++frame == Board.frameCounts[state])
					frame = 0;
				// State 5 ends after frameCounts[5] * 3 updates, then clears its whole group.
				if(++frameTick == Board.frameCounts[state] * 3){
					setState((byte)-1);
					int groupSize = 0;
					// setState(-1) on this piece has already run, so it may have fired its own
					// effect and score before the group is cleared.
					for(int i = 0; i < Board.pieces.size(); i++){
						Fruit item = (Fruit)Board.pieces.elementAt(i);
						// Group 0 means ungrouped. groupSize includes this piece and unmovable
						// members, which are not cleared.
						if(group > 0 && group==item.group){
							groupSize++;
							if(item != this){
								if(item.canMove()){
									item.setState((byte)-1);
								}
							}
						}
					}
					if(groupSize >= 3){
						Board.addCombo();
					}
					Board.comboBonus = 200;
					
					// Example: a group of 5 scores 200 + 40 * 2 = 280 and adds a state-3 piece
					// here with pendingEffect min(3, 5 - 4) = 1; groups of 7 or more all get
					// effect 3.
					if(groupSize > 3){
						Board.comboBonus += 40 * (groupSize - 3);
						// generate a bonus item
						Board.pieces.addElement(new Fruit(posX, posY, "animals", this.animalType, (byte)3, (byte)Math.min(3, groupSize - 4)));
					}
					Board.score += Board.comboBonus;
					Board.addEffect(Board.overlays, Board.overlayImages, (int)(posX - Board.CELL_WIDTH / 2 + TorvetecActivity.instance.scaleX * 5), (int)(posY + TorvetecActivity.instance.scaleY * 6 - Board.CELL_HEIGHT), 7, 20, Board.comboBonus, Board.comboFont, 0);
					if(SoundManager.enabled)
						SoundManager.playEffect(R.raw.yx_clear);
				}
				break;
			case 7:
			case 8:
				// Each full animation pass raises frameTick, so the piece clears after 10 passes,
				// which is 10 * frameCounts[state] updates.
				if(++frame == Board.frameCounts[state]){
					if(++frameTick == 10){
						setState((byte)-1);
					}else{
						frame = 0;
					}
				}
				break;
		}
		
		// Pulls idle or orbiting pieces with this matchId. Ones with their own effect clear at
		// once; others score 600 once, then circle this piece and clear after orbitStep 35.
		if(flagged){
			for(int i = 0; i < Board.pieces.size(); i++){
				Fruit piece = (Fruit)Board.pieces.elementAt(i);
				if(piece.matchId == matchId && !piece.flagged && (piece.state == 0 || piece.state == 9)){
					if(piece.pendingEffect != -1){
						piece.setState((byte)-1);
					}else{
						// The increment below runs in the same update, so orbitStep is 0 only
						// before the first pull and the 600 is scored once per piece.
						if(piece.orbitStep == 0){
							Board.score += 600;
							Board.addEffect(Board.overlays, Board.overlayImages, (int)(posX - Board.CELL_WIDTH / 2 + TorvetecActivity.instance.scaleX * 5), (int)(posY + TorvetecActivity.instance.scaleY * 6 - Board.CELL_HEIGHT), 7, 20, 600, Board.comboFont, 0);
							piece.setState((byte)9);
							piece.orbitStep = (byte) Board.randomInt(15);
						}
						// Placed from the owner's current position, so the orbit follows the owner
						// if the owner moves.
						tmpPos = GameForm.circularOffset(posX, posY, piece.orbitStep);
						piece.posX = (short) tmpPos[0];
						piece.posY = (short) tmpPos[1];
						piece.orbitStep += 1;
						if(piece.orbitStep > 35){
							piece.orbitStep = 35;
							piece.setState((byte)-1);
						}
					}
				}
			}
			
			// setState(-1) on each tagged piece lowers taggedCount.
			if(taggedCount <= 0){
				flagged = false;
			}
		}
	}
	
	public final boolean sameColumn(Fruit other){
		if(this.posX == other.posX){
			return true;
		}
		return false;
	}
	
	/**
	 * Cells are CELL_WIDTH by CELL_HEIGHT rectangles centred on posX and posY. If this piece
	 * overlaps other and is higher, it snaps one cell above other and takes other's speed, and a
	 * state-3 piece that lands this way moves to state 4.
	 */
	public final void landOn(Fruit other){
		if(state != -1 && other.state != -1){
			if(Board.intersects(posX - Board.CELL_WIDTH / 2, posY - Board.CELL_HEIGHT / 2, Board.CELL_WIDTH, Board.CELL_HEIGHT, other.posX - Board.CELL_WIDTH / 2, other.posY - Board.CELL_HEIGHT / 2, Board.CELL_WIDTH, Board.CELL_HEIGHT)){
				if(posY < other.posY){
					speed = other.speed;
					posY = (short) (other.posY - Board.CELL_HEIGHT);
					if(speed > 0){
						if(state == 3)
							setState((byte)4);
					}
				}
			}
		}
	}
	
	/**
	 * A piece below GRID_BOTTOM gets an upward speed and marks the board unsettled, and any other
	 * piece gets the normal downward speed; with CELL_HEIGHT 60 these are -12 and 30.
	 */
	public final void checkFloor(){
		if(posY > Board.GRID_BOTTOM){
			Board.settled = false;
			speed = (byte)(-Board.CELL_HEIGHT / 5);
		}else{
			speed = (byte)(Board.CELL_HEIGHT / 2);
		}
	}
	
	public final void clearGroup(){
		group = 0;
	}
		
	/**
	 * Downward moves skip states 1 and 5 and stop at GRID_BOTTOM, where a state-3 piece turns to
	 * state 4; upward moves apply in every non-cleared state and have no limit here.
	 */
	public final void fall(){
	
		if(state != -1){
			if(speed > 0){				// down
				if(state != 1 && state != 5){
					posY += speed;
					posY = (short) Math.min(posY, Board.GRID_BOTTOM);		// clamp to the board bottom
					if(posY == Board.GRID_BOTTOM){
						if(state == 3)
							setState((byte)4);
					}
				}
			}else{							// up
				posY += speed;
			}
		}
	}
	
	/**
	 * A state-5 group clear skips members in any of these states.
	 */
	final boolean canMove() {
		return state != -1 && state != 1 && state != 8 && state != 7 && state != 9;
	}

}
