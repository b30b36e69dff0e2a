package com.galsaria.dungeon2;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;

public class Player extends Entity { //The Class that holds properties about a player.
	public static Player[] playerList = new Player[4];
	public int playerid;
	public int avatarid; // the currently selected avatar
	public int characterid; // the active character of the party ( 0 or 1 )
	int[] characterParty = new int[2];
	public int life, maxLife; // life and Max life
	int visualLife; // used for delayed animation when  losing life
	int baseLife;
	int xp, maxXP; //Experience Points and Maximum amount of XP for next level
	int arrowCount; // the amount of arrows you have for your bow
	int maxArrowCount;	//99 arrows max
	int[] characterLevel = new int[2]; //The levels for all your palyers
	int[] characterExperienceLevel = new int[2]; // experience gathered towards the next level
	int[] characterexperienceLevelUp = new int[2]; // the xp you need to level up.
	boolean[] characterPartyLevelUp = new boolean[2];
	int[][] characterItems = new int[2][16]; // all the items the characters are carrying
	int[][] characterItemsLife = new int[2][16];
	int[][] characterItemsLifeMax = new int[2][16];
	int[][] characterItemsLightup = new int[2][16];
	boolean[] isCarrying = new boolean[2];
	public int xSpeed, ySpeed; // player X and Y speed
	public int Frame, FrameDelay, FrameAdd, MirrorFrame, FrameFootSteps;
	public int[] altFrame = new int[2];
	int movementBlock;
	public int myDirection; // where is the player looking at: 0 up, 1 right, 2 down, 3 left
	public boolean visible, deleted, autoAim;
	int magicCircle, hammerCircle, hammerCircleAdd;
	int hammerCircleX, hammerCircleY;
	int[] ghostX = new int[16];
	int[] ghostY = new int[16];
	int yIncrease;
	public boolean killedMinotaur, killedScarab;
	public int diedCounter;
	int levelUpCounter;
	public int continueCount;
	public int questTypeCompleted;
	int avatarSpotX, avatarSpotY;
//Some Player Flags for movement or actions
	public boolean leftPressed, rightPressed, downPressed, upPressed;
	public boolean leftLocked, rightLocked, downLocked, upLocked;
	public boolean actionPressed, actionReleased, didTeleport;
	public int stickOffsetX, stickOffsetY, stick2OffsetX, stick2OffsetY;
	public boolean mouseAim;	// flags for Controller actions (mouse controls but also dual stick support)
	public boolean twinStick;
	public boolean normalWalkSpeed;	// forces a slow walk speed for the next update
	int targetX, targetY, actionTrigger, arrowSpeechMessageDelay;
	public int nearMonsterX, nearMonsterY, nearBy;	//A Dirty way to find stuff near our hero
	int speedMulti;
	public boolean isBuying, canBuy; // when canbuy is true and the action is pressed, then buying item
	public int canBuyItem;
	int hitAlphaRed, statusAlphaWhite; //flash values for getting hurt and gaining life
	int invincibleCount;
	int actionDelay; // when using a weapon it can take an amount of time untill the sword hits you or the bullet shoots out
	public boolean isPushing, canPushSomething;
	public int isPushingDelay, pushingCount; //delay between pushing sounds, and how long we have been pushing
	int inDangerValue, inDangerDelay; // as long as there are bad guys near, you are in danger
	int thunderDelayCount; // making hammer attacks sound like thunder roars can be repetetive
	public boolean usedSoulSword, usedThunderclaw, usedFirefist; // set once these weapons were picked up
	int senseSpeechMessageDelay;
	public int senseKeyX, senseKeyY;
	public int continueStep;
	public static final int aiNormal=0, aiWarpDoor=1; // player AI states ( like for instance warping to another world )
	public static final int[] magicPowerLevels={200,16,400,20,160,4,32,8,32,16,200,32,0,0,500,16}; // per magic item type: base life and the bonus per found book
	
	public Player() { //initialiser for all entity based specs
		//default when created, no magic found
		altFrame[0]=0;
		altFrame[1]=0;
		usedSoulSword=false;
		usedThunderclaw=false;
		usedFirefist=false;
	}
	
	public void copy( Player src ) {
		playerid=src.playerid;
		avatarid=src.avatarid;
		characterid=src.characterid;
		maxLife=src.maxLife;
		life=src.life;
		maxXP=src.maxXP;
		xp=src.xp;
		maxArrowCount=src.maxArrowCount;
		arrowCount=src.arrowCount;
		for (int i=0;i<characterLevel.length;i++) {
			characterLevel[i]=src.characterLevel[i];
		}
		for (int i=0;i<characterExperienceLevel.length;i++) {
			characterExperienceLevel[i]=src.characterExperienceLevel[i];
		}
		for (int i=0;i<characterexperienceLevelUp.length;i++) {
			characterexperienceLevelUp[i]=src.characterexperienceLevelUp[i];
		}
		characterParty[0]=src.characterParty[0];
		characterParty[1]=src.characterParty[1];
		characterPartyLevelUp[0]=false;
		characterPartyLevelUp[1]=false;
		// Rows are shared by reference, not duplicated, so later item changes on either player
		// show in both. Carrying and level-up flags are reset, not copied.
		for (int i=0;i<characterItems.length;i++) {
			characterItems[i]=src.characterItems[i];
			characterItemsLightup[i]=src.characterItemsLightup[i];
		}
		for (int i=0;i<characterItemsLife.length;i++) {
			characterItemsLife[i]=src.characterItemsLife[i];
		}
		for (int i=0;i<characterItemsLifeMax.length;i++) {
			characterItemsLifeMax[i]=src.characterItemsLifeMax[i];
		}
		for (int i=0;i<isCarrying.length;i++) {
			isCarrying[i]=false;
		}
		died=src.died;
		diedCounter=src.diedCounter;
		levelUpCounter=src.levelUpCounter;
		visible=src.visible;
		deleted=src.deleted;
	}
	
	public static final void initPlayers() { //Init all players we can add to a game
		for (int i=(playerList.length-1);i>=0;i--) {
			playerList[i]=new Player();
		}
		resetPlayers();
	}
	
	public static final void resetPlayers() { //At the beginning of a Game make sure all Players are gone.
		for (int i=0;i<playerList.length;i++) {
			playerList[i].deleted=true;
			playerList[i].visible=false;
			playerList[i].avatarid=0;
			playerList[i].characterid=0;
			playerList[i].autoAim=true;
			playerList[i].aiState=aiNormal;
		}
	}
	
	public final void init(int myID) { //Basic initialiser, once a game starts and a players are added , or warping levels, check gameInit to see what values get set.
		playerid=myID;
		avatarid=0;
		characterid=0;
		deleted=false;
		visible=true;
		didTeleport=false;
		magicCircle=0;
		hammerCircle=0;
		hammerCircleAdd=8*2;
		killedMinotaur=false;
		killedScarab=false;
		questTypeCompleted=-1;
	}
	
	/**
	 * Takes the first slot marked deleted, so removed slots are reused from the front.
	 */
	public static final int addPlayerToGame() { //Add a palyer to the game and returns its index, or -1 when there is no free slot
		int i=0;
		while ((i<playerList.length) && (playerList[i].deleted==false))
			i++;
		int returnValue;
		if (i<playerList.length) {
			Globals.debug(".....Player: adding player("+i+")");
			playerList[i].init(i);
			playerList[i].gameInit();
			returnValue=i;
		}else {
			returnValue=-1;
		}
		return returnValue;
	}
	
	/**
	 * Slot 0 is the first pick whatever its state. A later live player replaces it when the
	 * current pick has died or is closer by x plus y distance.
	 */
	public static final Player getNearestPlayer(Entity origin) { //loop through all players and see which one is closest, used by AI
		Player tmpCalc;
		int tx, ty, dx, dy;
		Player tmpPlayer=null;
		for (int p=0;p<playerList.length;p++) {
			tmpCalc=playerList[p];
			if ( tmpPlayer==null) {
				tmpPlayer=tmpCalc;
			}else {
				if ((tmpCalc.deleted==false) && (tmpCalc.died==false)) {
					if (tmpPlayer.died)
						tmpPlayer=tmpCalc;
					tx=Math.abs(tmpPlayer.x-origin.x);
					ty=Math.abs(tmpPlayer.y-origin.y);
					dx=Math.abs(tmpCalc.x-origin.x);
					dy=Math.abs(tmpCalc.y-origin.y);
					if ((dx+dy)<(tx+ty)) {
						tmpPlayer=tmpCalc;
					}
				}
			}
		}
		return tmpPlayer;
	}
	
	public static final void updatePlayers(World myWorld) {
		//loop through all players and update
		for (int i=0;i<playerList.length;i++)
			if (playerList[i].deleted==false) {
				// Stick offsets and the action flag are cleared after each update, so input must
				// set them again every frame.
				playerList[i].update(myWorld);
				playerList[i].actionPressed=false;
				playerList[i].stickOffsetX=0;
				playerList[i].stickOffsetY=0;
				playerList[i].stick2OffsetX=0;
				playerList[i].stick2OffsetY=0;
			}
	}
	
	/**
	 * Arguments are fixed-point with 16 sub-units per pixel. Example: 768 sets x to 48.
	 */
	public void setPlayerPosition(int aX, int aY) {
		// directly sets the players position, no strings attached (used for important moves and such)
		floatX=aX;
		floatY=aY;
		x=floatX>>4;
		y=floatY>>4;
	}
	
	public void spawnPlayer(int aX, int aY) { // set a player spawn position
		// positive values are tile positions, negative values are pixel positions
		if ((aX>=0) && (aY>=0)) { //If its all positive
			// Tile to pixel, then pixel to fixed point below. Example: tile (3,5) becomes pixel
			// (48,80) and fixed point (768,1280); (-40,-24) becomes pixel (40,24).
			x=(aX<<4);
			y=(aY<<4);
		}else { //in case of negative values, just make em positive
			x=-aX;
			y=-aY;
		}
		setPlayerPosition(x<<4,y<<4);
		xSpeed=0;
		ySpeed=0;
		myDirection=2;	//Look down
		actionDelay=0;
		actionTrigger=0;
		Frame=(avatarid%2)*18;
		FrameAdd=18;
		FrameFootSteps=0;
		MirrorFrame=0;
		movementBlock=0;
		nearMonsterX=-1;
		nearMonsterY=-1;
		nearBy=-1;
		senseKeyX=-1;
		senseKeyY=-1;
		senseSpeechMessageDelay=0;
		actionPressed=false;
		actionReleased=false;
		for (int i=0;i<ghostX.length;i++) {
			ghostX[i]=x;
			ghostY[i]=y;
		}
		aiState=aiNormal;
		alpha=255;
		canBuy=false;
		isBuying=false;
		isPushing=false;
		canPushSomething=false;
		isPushingDelay=0;
		invincibleCount=0;
		pushingCount=0;
		normalWalkSpeed=false;
	}
	
	public void setBaseLife() {
		// The health statistic is counted twice, so base life is double it. Example: 40 gives 80.
		baseLife=(Globals.characterStatistics[characterParty[0]][5])+(Globals.characterStatistics[characterParty[0]][5]); //5 is heath in the characterStatistics
		maxLife=baseLife;
		life=maxLife;
		visualLife=life;
	}
	
	public void gameInit() {
		//default start up after a game starts or after adding a player after the game starts
		deleted=false;
		maxXP=32;
		xp=0;
		xSpeed=1;
		ySpeed=0;
		yIncrease=0;
		visible=true;
		Frame=myRandom(2)*18;
		FrameDelay=0;
		FrameAdd=18;
		MirrorFrame=0;
		myDirection=1;
		continueCount=0;
		maxArrowCount=99;
		arrowCount=maxArrowCount;
		arrowSpeechMessageDelay=0;
		speedMulti=100;
		aiState=aiNormal;
		for (int p=0;p<characterItems.length;p++) {
			clearInventoryItems(p);
		}
		for (int i=0;i<characterExperienceLevel.length;i++) {
			characterLevel[i]=1;
			characterExperienceLevel[i]=0;
			// Indexed by party slot; the first threshold is 200 plus 50 times that slot's
			// multiplier.
			characterexperienceLevelUp[i]=200+(Globals.characterXPUpgradeMultiplier[i]*50);
		}
		for (int i=0;i<isCarrying.length;i++) {
			isCarrying[i]=false;
		}
		// Mixes position and UID into this player's random seed so players do not roll the same
		// numbers.
		int t=(UID*x)^y<<UID<<11;
		myRandom=(myRandom^myRandom>>19)^(t^t>>8);
		hitAlphaRed=0;
		died=false;
		diedCounter=0;
		levelUpCounter=0;
	}
	
	public void initDie(World myWorld) {
		//When health is depleted
		if (died==false) {
			Audio.stopFootSteps();
			Audio.playSound(Audio.FX_YOUDIED);
			Audio.playSound(Audio.FX_GAMEOVER);
			FX.addFX(FX.fTOMBSTONE,x,y+4,0,null);
			myWorld.setMessage(20,"",3);
			World.isGameOver=true;
			died=true;
			diedCounter=128;
			yIncrease=-80;
			ySpeed=-80;
		}
	}
	
	public boolean hasFreeze() {
		return ((hasItem(m_Treasure.I_MAGICFREEZE,false)) || (hasItem(m_Treasure.I_MAGICTOTALUS,false)));
	}

	/**
	 * Book 20 takes priority; 0 means neither freeze item is held.
	 */
	public int freezeCountDown() {
		int value;
		value=hasItemLife(m_Treasure.I_MAGICFREEZE,false);
		if (value==0)
			value=hasItemLife(m_Treasure.I_MAGICTOTALUS,false);
		return value;
	}
	
	public void setAvatar() {
		avatarid=characterParty[characterid];
	}
	
	public void setAvatar(int idx) {
		avatarid=idx;
	}
	
	/**
	 * The second player's party only counts in game type 2.
	 */
	public static boolean hasCharacterInGame(int idx) {
		return ((playerList[0].characterParty[0]==idx) || (playerList[0].characterParty[1]==idx) || (
				(World.gameType==World.gameTypeCOOP) && ((playerList[1].characterParty[0]==idx) || (playerList[1].characterParty[1]==idx))  
		) );
	}

	public boolean hasCharacterInParty(int idx){
		return ((characterParty[0]==idx) || (characterParty[1]==idx));
	}

	public void update(World myWorld) {
		//This is where all the class stuff is happening. Move movement stuff to seperat update functions
		//Check if player hits certain props ( like keys or lave ) and do stuff like teleporting or grabbing
		int i;

		if (invincibleCount>0) {
			invincibleCount--;
			if ((invincibleCount%8)==0) {
				FX.addFX(FX.fSHIELD,x,y,-1,myWorld);
				FX.addFX(FX.fSHIELD,x+10,y,1,myWorld);
			}
		}
		if (thunderDelayCount>0) thunderDelayCount--; 
		if (inDangerDelay>0) inDangerDelay--;
		if (inDangerValue>0) {
			inDangerValue-=10;			
			if (inDangerValue<=0) inDangerValue=0;
		}
		if (visualLife<life) {
			visualLife+=2;
			if (visualLife>life) visualLife=life;
		}else
			if (visualLife>life) {
				visualLife-=2;
				if (visualLife<life) visualLife=life;
			}
		if (isPushingDelay>0) isPushingDelay--;
		
		
		magicCircle+=8;
		if (magicCircle>=360) magicCircle-=360;
		if (diedCounter>0) {
			diedCounter--;
			for (int j=0;j<3;j++)
				FX.addFX(FX.fSOULS,x,y+10-(((128-diedCounter)>>2)),magicCircle+(j*44),myWorld);
		}
		if (levelUpCounter>0) {
			levelUpCounter--;
			for (int j=0;j<3;j++)
				FX.addFX(FX.fSOULS,x+9,y+10,-(magicCircle+(j*44)),myWorld);
		}
		// Every counter, effect and death animation above keeps running after death or during a
		// camera takeover. Movement, input and attacks below do not.
		if ((died) || (myWorld.CameraTakeOver)) return;
		
		if (arrowSpeechMessageDelay>0) arrowSpeechMessageDelay--;	// No spamming the poor player when they are out of ammo!
		if (senseSpeechMessageDelay>0) senseSpeechMessageDelay--;
		
		// The swing keeps dealing damage each frame of actionDelay with the current angle. The
		// potion only boosts it here while held, without spending it.
		if (actionDelay>0) {	//If you hit, it can take a few FRAMES before the sword hits. Do the Swing animation and then add bullet when needed
			switch ( avatarid ) {
				case Globals.CHAR_WARRIOR:
				case Globals.CHAR_VALKYRIE:
					int charLevelMulti=1;	// potion 23 or 27 boosts the damage
					if ((hasItem(m_Treasure.I_MAGICGOLIATH, false)) || (hasItem(m_Treasure.I_MAGICTOTALUS, false)))
						charLevelMulti=8;
					if (avatarid==Globals.CHAR_WARRIOR) {
						FX.addFX(FX.fHAMMER,x+hammerCircleX,y+hammerCircleY,hammerCircle,myWorld);
						if ( hasItem(m_Treasure.I_FIREFIST, false)) {	// item 17 makes the swing do more damage
							Bullets.addBullet(playerid, (((characterLevel[characterid]*8)+(16))*charLevelMulti), Bullets.bFIREBALLCIRCLE, x+8, y+8, hammerCircle, 0, 0, myWorld);
						}else {
							Bullets.addBullet(playerid, ((characterLevel[characterid]+(16))*charLevelMulti), Bullets.bSMASHBLOW, x+8, y+8, hammerCircle, 0, 0, myWorld);
						}
					}else if (avatarid==Globals.CHAR_VALKYRIE) {
						FX.addFX(FX.fSWORD,x+hammerCircleX,y+hammerCircleY,hammerCircle,myWorld);
						FX.addFX(FX.fDUSTDARK,x+8,y+8,hammerCircle,myWorld);
					}
					hammerCircle+=hammerCircleAdd;
					if (hammerCircle>360) hammerCircle-=360;
					else if (hammerCircle<0) hammerCircle+=360;
					break;
				default:
					break;
			}
			actionDelay--;
		}
		// Items flagged in column 13 light up and spend life every frame they are carried.
		for (i=0;i<characterItems[characterid].length;i++) { //handle the amount of items we carry
			if ((characterItems[characterid][i]>=0) && (m_Treasure.itemValues[characterItems[characterid][i]][m_Treasure.pAUTOUSE]==1)) { //lightup
				characterItemsLightup[characterid][i]=2;
				useItem(characterItems[characterid][i]); //uselife can manage itself thats why this is possible
			}
			if (characterItemsLightup[characterid][i]>0) characterItemsLightup[characterid][i]--;
		}
		
		// The || short-circuits, so item 27 is only spent here when item 25 is not carried; the
		// same applies to the other paired checks.
		if ((useItem(m_Treasure.I_MAGICPROTECTUS)) || (useItem(m_Treasure.I_MAGICTOTALUS))) {
			for (int j=0;j<3;j++) { // three magic balls circling the player
				Bullets.addBullet(playerid, characterLevel[characterid], Bullets.bMAGICCIRCLE, x+9, y+10, magicCircle+((j*100)), 0, 0, myWorld);
			}
		}

		if ((useItem(m_Treasure.I_MAGICEXPERIMULTI)) || (useItem(m_Treasure.I_MAGICTOTALUS))) { // very very time based
			addXPValue(characterid,1,myWorld);
		}
		if (life<maxLife)
			if (useItem(m_Treasure.I_HEALINGPOTION)) { // very very time based
				addLife(1);
			}
		if (hitAlphaRed>0) hitAlphaRed--;
		if (statusAlphaWhite>0) { statusAlphaWhite-=4; if (statusAlphaWhite<=0) statusAlphaWhite=0; }
		maxXP=characterexperienceLevelUp[characterid];
		xp=characterExperienceLevel[characterid];
		xSpeed=0;	//Here is where the real calculations are taking place
		ySpeed=0;
		// Warping: every fifth frame the avatar turns and fades by 16 alpha. From 255 the level
		// exits after four steps (255, 239, 223, 207, 191).
		if (aiState==aiWarpDoor) {
			if (aiCountdown>0) {
				aiCountdown--;
				return;
			}
			aiCountdown=4;
			alpha-=16;
			if (alpha<0) alpha=0;
			myDirection++;
			if (myDirection>3) myDirection=0;
			lookInDirection(myDirection);
			doAnimation();
			if (alpha<200) {
				// exitLevel is set before the XP is added, so these 3% gifts cannot trigger a
				// level-up. They repeat every frame until the level actually exits.
				World.exitLevel=true;
				addXPPercent(0,-1,-1,3,myWorld);
				addXPPercent(1,-1,-1,3,myWorld);
			}
			return;
		}
		
		// Stuck in a solid tile: walk back through the 16-frame trail to the newest free spot. If
		// none is free, fall back to the fixed-point position.
		if (myWorld.isSolid((x+9)>>4,(y+14)>>4)) { //if you get stuck somehow, put player back into its last good position ( only up to 16 spots back )
			i=0;
			boolean done=false;
			while ((i<ghostX.length) && (done==false)) {
				x=ghostX[i];
				y=ghostY[i];
				done=true;
				if (myWorld.isSolid((x+9)>>4,(y+14)>>4)==true) done=false;
				i++;
			}
			if (done==false) {
				x=floatX>>4;
				y=floatY>>4;
			}
			floatX=x<<4;
			floatY=y<<4;
		}
		if (movementBlock>0) { //Used for swinging sword or grabbing items, you should not be able to run while  doing certain things
			movementBlock--;
		}else {
			
			if ( World.gameType==World.gameTypeSurvivor) {
				if (Globals.isDesktop)
					speedMulti=120;
				else {
					speedMulti=110;
				}
			}else {
				switch ( avatarid ) {
					case Globals.CHAR_ELF:
						if (Globals.isDesktop)
							speedMulti=120;
						else {
							speedMulti=110;
						}
						break;
					case Globals.CHAR_WARRIOR:
						speedMulti=85;
						break;
					case Globals.CHAR_WIZARD:
						speedMulti=85;
						break;
					case Globals.CHAR_VALKYRIE:
						speedMulti=95;
						break;
				}
				if (useItem(m_Treasure.I_SPEEDFORCE)) { // item 29 boosts speed
					speedMulti+=30;
					if (speedMulti>120) speedMulti=120;
				}
				// This overrides every multiplier above for one update only and resets itself.
				if (normalWalkSpeed) {
					speedMulti=8*4;
					normalWalkSpeed=false;
				}
			}
			
			// Speeds are in fixed-point units, 16 per pixel, scaled as a percentage. Example:
			// stick 10 at multiplier 85 gives 8, half a pixel per frame.
			xSpeed=(stickOffsetX*speedMulti)/100;
			ySpeed=(stickOffsetY*speedMulti)/100;
			
			if ((avatarid==Globals.CHAR_VALKYRIE) && (actionDelay>0)) {
				Bullets.addBullet(playerid, characterLevel[characterid], Bullets.bSMASHTRIGGER, x+8, y+8, 12, 0, 0, myWorld);
			}
			if ( autoAim == false) {
				if (((stick2OffsetX!=0) || (stick2OffsetY!=0)) && ( (mouseAim==false) || (actionPressed) )) { // face the direction of the aim stick
					if (Math.abs(stick2OffsetX)>Math.abs(stick2OffsetY)) {
						if ((stick2OffsetX)<0) {
							MirrorFrame=18;
							myDirection=3;
						} else if ((stick2OffsetX)>0) {
							MirrorFrame=0;
							myDirection=1;
						}
					} else if (stick2OffsetY<0) {	
						MirrorFrame=54;
						myDirection=0;
					} else if (stick2OffsetY>0) {
						MirrorFrame=36;	
						myDirection=2;
					}
				}else {
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							MirrorFrame=18;
							myDirection=3;
						} else if (xSpeed>0) {
							MirrorFrame=0;
							myDirection=1;
						}
					} else if (ySpeed<0) {	
						MirrorFrame=54;
						myDirection=0;
					} else if (ySpeed>0) {
						MirrorFrame=36;	
						myDirection=2;
					}
				}
			} else
			if ( (nearMonsterX > 0) && (nearBy > 0) && (nearBy < 200) && (avatarid!=Globals.CHAR_WARRIOR) && (avatarid != Globals.CHAR_VALKYRIE) && (isPushing==false) ) {
				if ((Math.abs(nearMonsterX-x))>(Math.abs(nearMonsterY-y))) {
					if ((nearMonsterX-x)<0) {
						MirrorFrame=18;
						myDirection=3;
					} else if ((nearMonsterX-x)>0) {
						MirrorFrame=0;
						myDirection=1;
					}
				} else if ((nearMonsterY-y)<0) {	
					MirrorFrame=54;
					myDirection=0;
				} else if ((nearMonsterY-y)>0) {
					MirrorFrame=36;
					myDirection=2;
				}
			}else if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
				if (xSpeed<0) {
					MirrorFrame=18;
					myDirection=3;
				} else if (xSpeed>0) {
					MirrorFrame=0;
					myDirection=1;
				}
			} else if (ySpeed<0) {
				MirrorFrame=54;
				myDirection=0;
			} else if (ySpeed>0) {
				MirrorFrame=36;
				myDirection=2;
			}
			// Anything under 4 units, a quarter pixel per frame, is dropped so small stick drift
			// does not creep or turn the avatar.
			if (xSpeed<0 && xSpeed>-4) xSpeed=0;
			else if (xSpeed>0 && xSpeed<4) xSpeed=0;
			if (ySpeed<0 && ySpeed>-4) ySpeed=0;
			else if (ySpeed>0 && ySpeed<4) ySpeed=0;			
		}
		
		if ((hasItem(m_Treasure.I_HOTBEAN, false)) && (myRandom(100)>88)) { //chance of producing gas
			Audio.playSoundPitched(Audio.FX_FART);
			FX.addFX(FX.fHITPUFFSMALL,x+6,y+13,0,myWorld);
			Bullets.addBullet(playerid, characterLevel[characterid], Bullets.bFIREBALL, x+6, y+10, Bullets.FireOnFloor, x, y, myWorld);
			useItem(m_Treasure.I_HOTBEAN);
			FX.addFX(FX.fPLUME,x,y,0,myWorld);
			addLifePercent(4,0,0);
		}
		
		isPushing=false;
		doHorizontal(myWorld);
		doVertical(myWorld);
		
		// The effort sound fires once when pushing reaches 8 frames, and then no sooner than 32
		// frames later.
		if ((GameInput.isTouchscreen==false) && (canPushSomething) && (pushingCount==8) && (isPushingDelay==0)) {
			isPushingDelay=32;
			if (avatarid==Globals.CHAR_VALKYRIE)
				Audio.playSound(Audio.FX_FEMALEEFFORT);
			else
				Audio.playSound(Audio.FX_MALEEFFORT );
		}
		canPushSomething=false;
		if ((xSpeed==0) && (ySpeed==0)) Audio.stopFootSteps(); else
			 Audio.doFootSteps();
		
		if (!isPushing) {
			pushingCount=0;
		}
		// The speech bubble shows once, on the 32nd frame of a continuous push.
		if (pushingCount==32) {
			FX.addFX(FX.fSPEECHINFO,-999,playerid,21,myWorld);
		}
		
		if (((World.worldAge%24)==0) && ((xSpeed!=0) || (ySpeed!=0)) )  {
			avatarSpotX=x;
			avatarSpotY=y;
		}
		
		// The light probe sits one tile ahead in the facing direction, so the room in front is lit
		// as well.
		int tx=((x+8)>>4);	// Grab thyself some light!
		int ty=((y+14)>>4);
		switch ( myDirection ) {
			case 0: ty=(y+8)>>4; break;
			case 1: tx=(x+8+8)>>4; break;
			case 2: ty=((y+10+14))>>4; break;
			case 3: tx=(x+8-8)>>4; break;
		}
		myWorld.spreadLight(tx, ty);
		myWorld.lightRoom(tx,ty);
		
		doAnimation(); // Normal method to grab the next sprite image for animation
		
		// On a twin stick, pushing the aim stick past 16 both aims and attacks.
		if (  ((Math.abs(stick2OffsetX)>16) || (Math.abs(stick2OffsetY)>16)) && ((mouseAim)==false) ) // pushing the aim stick far enough also triggers the action
			actionPressed=true;
		
		isBuying=false;
		// Buying needs a fresh press, no running attack, standing still and no monster within 64.
		if ((actionPressed==true) && (actionReleased) && (actionDelay==0) && (canBuy) && (xSpeed==0) && (ySpeed==0) && (hasMonsterNear(64)==false)) {
			//if you want to buy and aren't moving and you're not near monsters, buy this if you can afford it
			actionPressed=false;
			actionReleased=false;
			isBuying=true;
		}
		canBuy=false;

		if ((actionPressed==true) && (actionDelay==0) && (isPushing==false)) {
			actionReleased=false;
			if ( isCarrying[characterid]==true ) {
				// Holding action for more than 16 frames while carrying drops the carried thing; a
				// tap does nothing.
				actionTrigger++;	//we are carrying so put it down, but first...wait for 16 frames to throw
				if (actionTrigger>16) {
					isCarrying[characterid]=false;
				}
			}else {
				actionTrigger=0;
				if ( autoAim ) {
					if ((nearMonsterX>=0) && (nearBy<=200) ){
						switch ( myDirection ) {
							case 0: targetX=x;targetY=y-3;break;
							case 1: targetX=x+6;targetY=y+2;break;
							case 2: targetX=x+6;targetY=y+6;break;
							case 3: targetX=x-3;targetY=y+2;break;
						}
					}else {
						switch (myDirection) {
							// Without a target in range the shot goes 32 pixels ahead in the
							// facing direction.
							case 0: nearMonsterX=x+8;nearMonsterY=y-32;targetX=x;targetY=y-3;break;
							case 1: nearMonsterX=x+32;nearMonsterY=y+10;targetX=x+6;targetY=y+1;break;
							case 2: nearMonsterX=x+8;nearMonsterY=y+32;targetX=x+6;targetY=y+6;break;
							case 3: nearMonsterX=x-32;nearMonsterY=y+10;targetX=x+6;targetY=y+1;break;
						}
					}
					// Small random spread on the aim point.
					nearMonsterX+=(myRandom(4)-2);
					nearMonsterY+=(myRandom(4)-2);
				}else {
					if (((stick2OffsetX!=0) || (stick2OffsetY!=0)) && ( (mouseAim==false) || (actionPressed) )) {
						nearMonsterX=x+stick2OffsetX;
						nearMonsterY=y+stick2OffsetY;
						
						switch ( myDirection ) {
							case 0: targetX=x;targetY=y-3;break;
							case 1: targetX=x+6;targetY=y+1;break;
							case 2: targetX=x+6;targetY=y+6;break;
							case 3: targetX=x+6;targetY=y+1;break;
						}
					}					
				}
				doAttack( myWorld );
			}
		}else {
			if (actionPressed==false)  {
				actionTrigger=0;
				actionReleased=true;
			}
		}
		// The trail shifts one step per frame with the newest spot at index 0. getAvatarX/Y read
		// index 8 as the following party member's spot, eight frames behind.
		for (i=(ghostX.length-1);i>0;i--) {
			ghostX[i]=ghostX[i-1];
			ghostY[i]=ghostY[i-1];
		}
		ghostX[0]=x;
		ghostY[0]=y;
		
		if (World.SpriteSet==World.setWATER)
			if ((World.worldAge%14)==0) 
			if ((xSpeed!=0) || (ySpeed!=0) )  {
				if ( (myDirection!=3) && (myDirection!=1)) {
					FX.addFX(FX.fWATERRIPPLE,x+7,y+14,3,myWorld);
					FX.addFX(FX.fWATERRIPPLE,x+11,y+14,1,myWorld);
				}else{
					FX.addFX(FX.fWATERRIPPLE,x+8,y+10,0,myWorld);
					FX.addFX(FX.fWATERRIPPLE,x+8,y+16,2,myWorld);
				}
			}
		nearMonsterX=-1;
		nearMonsterY=-1;
		nearBy=-1;
	}
	
	public final void doAttack(World myWorld) { //Attack with the current avatar. When  actionDelay is positive it means its Hammer Swing Time!
		// Unlike the swing frames in update, this spends the damage potion on every attack.
		int charLevelMulti=1;	// potion 23 or 27 boosts the damage
		if ((useItem(m_Treasure.I_MAGICGOLIATH)) || (useItem(m_Treasure.I_MAGICTOTALUS)))
			charLevelMulti=8;
		switch ( avatarid ) {
			case Globals.CHAR_ELF: // FIre Arrows!
				if (arrowCount>0) {
					actionDelay=16;
					movementBlock=0;
					FrameDelay=4;
					Frame=18*4;
					if ((arrowCount<10) && (arrowSpeechMessageDelay==0)) {
						FX.addFX(FX.fSPEECHINFO,-999,playerid,3,myWorld);
						arrowSpeechMessageDelay=128;
					}
					Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
					Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti, Bullets.bARROWS, x+8, y+8, 0, nearMonsterX, nearMonsterY, myWorld);
				}else {
					if (arrowSpeechMessageDelay==0) {
						FX.addFX(FX.fSPEECHINFO,-999,playerid,2,myWorld);
						arrowSpeechMessageDelay=128;
					}
				}
				break;
			case Globals.CHAR_WARRIOR: // melee swing
				boolean fireFist=useItem(m_Treasure.I_FIREFIST);
				World.worldShake=8;
				actionDelay=18;
				xSpeed=0;
				ySpeed=0;
				movementBlock=2;
				FrameDelay=22;
				Frame=18*4;
				if (fireFist) {
					Audio.playSoundPitched(Audio.FX_FIREBALL);
					Bullets.addBullet(playerid, (characterLevel[characterid]*charLevelMulti*4)+(64), Bullets.bSMASHTRIGGER, x+8, y+8, 32, 0, 0, myWorld);
				}else {
					if (myRandom(100)>50) Audio.playSoundPitched(Audio.FX_WHOOSH1); else Audio.playSoundPitched(Audio.FX_WHOOSH2);
					Bullets.addBullet(playerid, (characterLevel[characterid]*charLevelMulti)+(48), Bullets.bSMASHTRIGGER, x+8, y+8, 32, 0, 0, myWorld);
				}
				
				// One full turn over the swing: 360/18 is 20 degrees a frame, and 360/8 is 45 for
				// the spin.
				hammerCircleAdd=360/(actionDelay);
				switch ( myDirection ) {
					case 0: FX.addFX(FX.fSMASHSTREAK, x+9, y+19, playerid , myWorld );
							hammerCircle=180; hammerCircleX=0; hammerCircleY=2; break;
					case 1: FX.addFX(FX.fSMASHSTREAK, x+9, y+19, playerid , myWorld );
							hammerCircle=270; hammerCircleX=3; hammerCircleY=0; break;
					case 2: FX.addFX(FX.fSMASHSTREAK, x+9, y+19, playerid , myWorld );
							hammerCircle=0; hammerCircleX=0; hammerCircleY=2; break;
					case 3: FX.addFX(FX.fSMASHSTREAK, x+9, y+19, playerid , myWorld );
							hammerCircle=90; hammerCircleX=3; hammerCircleY=0; break;
				}
				break;
			case Globals.CHAR_WIZARD: // ranged shot, item 19 adds lightning strikes
				boolean thunderClaw=useItem(m_Treasure.I_THUNDERCLAW);
				actionDelay=10;
				movementBlock=2;
				FrameDelay=4;
				Frame=18*4;
				Audio.playSoundPitched(Audio.FX_ARROWHIT);
				
				if (thunderClaw) {
					Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti, Bullets.bMAGIC, x+8, y+8, 0, nearMonsterX, nearMonsterY, myWorld);
					if (thunderDelayCount==0) { Audio.playSoundPitched(Audio.FX_THUNDER); thunderDelayCount=32; }
					int tx,ty;
					// Five tries at random spots within 48 pixels, snapped to the tile grid. Spots
					// on a wall are skipped, so fewer may strike.
					int i=4;	// up to five lightning strikes around the player
					while (i>=0) {
						tx=((x-48)+(Globals.getRandomForcedUnseeded(96)))>>4; tx=tx<<4; //put it on the map
						ty=((y-48)+(Globals.getRandomForcedUnseeded(96)))>>4; ty=ty<<4;
						if ( myWorld.isWall(tx>>4, ty>>4)==false) {
							FX.addFX(FX.fELECTRICTY, tx, ty, 3, myWorld);
							Bullets.addBullet(playerid, characterLevel[characterid]*16*charLevelMulti, Bullets.bEXPLOSION, tx, ty, 64, 0, 0, myWorld);
						}
						i--;
					}
				}else {
					Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti, Bullets.bMAGIC, x+8, y+8, 0, nearMonsterX, nearMonsterY, myWorld);
				}
				break;
			case Globals.CHAR_VALKYRIE:	// spinning attack
				boolean soulSword=useItem(m_Treasure.I_SOULSWORD);
				movementBlock=1;
				actionDelay=8;
				FrameDelay=8;
				World.worldShake=4;
				if (myRandom(100)>50) Audio.playSoundPitched(Audio.FX_WHOOSH1); else Audio.playSoundPitched(Audio.FX_WHOOSH2);
				FX.addFX(FX.fHITPUFFSMALL,x+8,y+14,0,myWorld);
				hammerCircleAdd=360/(actionDelay);
				switch ( myDirection ) {
					case 0: hammerCircle=180; hammerCircleX=0; hammerCircleY=2; break;
					case 1: hammerCircle=270; hammerCircleX=3; hammerCircleY=0; break;
					case 2: hammerCircle=0; hammerCircleX=0; hammerCircleY=2; break;
					case 3: hammerCircle=90; hammerCircleX=3; hammerCircleY=0; break;
				}
				Frame=18*4;
				if (soulSword) {
					Audio.playSoundPitched(Audio.FX_GHOULSHOOT);
					Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti*4+(24), Bullets.bSMASHTRIGGER, x+8, y+8, 32, 0, 0, myWorld);
					for (int j=0;j<4;j++) {
						Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti, Bullets.bGHOSTSWORD, x+8, y+8, 0, nearMonsterX, nearMonsterY, myWorld);
					}
				}else {
					Bullets.addBullet(playerid, characterLevel[characterid]*charLevelMulti+(36), Bullets.bSMASHTRIGGER, x+8, y+8, 24, 0, 0, myWorld);
				}
				break;
		}
	}
	
	/**
	 * Follows another player for display only: position comes from the given spot and the facing
	 * and animation state are mirrored.
	 */
	public void updateNPC(World myWorld, Player myPlayer, int spotX, int spotY) { //Does a copy of all the values in the passed player
		if (myWorld.CameraTakeOver) return;
		x=spotX;
		y=spotY;
		floatX=x<<4;
		floatY=y<<4;
		MirrorFrame=myPlayer.MirrorFrame;
		myDirection=myPlayer.myDirection;
		altFrame[0]=myPlayer.altFrame[0];
		altFrame[1]=myPlayer.altFrame[1];
		xSpeed=myPlayer.xSpeed;
		ySpeed=myPlayer.ySpeed;
		doAnimation();
	}
	
	public final void setMirrorFrame() {
		switch ( this.myDirection ) { // with a quick switch statement we set the facing direction
					case 0: MirrorFrame=54; break;
					case 1: MirrorFrame=0; break;
					case 2: MirrorFrame=36; break;
					case 3: MirrorFrame=18; break;
				}
	}
	
	public final void lookInDirection(int mDirection) {
		switch ( mDirection ) { // with a quick switch statement we set the facing direction
			case 0: MirrorFrame=54; myDirection=0; break;
			case 1: MirrorFrame=0; myDirection=1; break;
			case 2: MirrorFrame=36; myDirection=2; break;
			case 3: MirrorFrame=18; myDirection=3; break;
		}
	}
	
	/**
	 * Idle alternates frames 0 and 36 with a per-avatar delay. Walking bounces between 18 and 54
	 * in 18-pixel steps.
	 */
	public final void doAnimation() { 	// when pushed we force it to grab our first frame we can push. When idle, just alternate between frame 1 and 2, else run through a normal walcycle
		if (isPushing)
			Frame=0;
		else
			if (FrameDelay>0)
				FrameDelay--;
			else
				if ((xSpeed==0) && (ySpeed==0)) {
					FrameAdd=-18;
					if (Frame==0) Frame=18*2; else Frame=0;
					switch ( avatarid ) {
						case Globals.CHAR_ELF: FrameDelay=8; break;
						case Globals.CHAR_WARRIOR: FrameDelay=16; break;
						case Globals.CHAR_WIZARD: FrameDelay=10; break;
						case Globals.CHAR_VALKYRIE: FrameDelay=14; break;
					}
				}else{
					Frame+=FrameAdd;
					if (Frame>=(18*3)) {
						Frame=(18*3);
						FrameAdd=-18;
					}else if (Frame<=(18)) {
						Frame=(18);
						FrameAdd=18;
					}
					FrameDelay=4; // Animation speed
				}
		if (actionDelay>0) {
			// Avatar 3 spins through all four directions while its attack runs.
			if (avatarid==Globals.CHAR_VALKYRIE) lookInDirection(actionDelay%4); //spin around while attacking
		}
	}
	
	private final void doHorizontal(World myWorld) { 	// If we are walking left or right, we do left and right collision checks
		floatX+=xSpeed;
		x=floatX>>4;
		
		// In co-op with the camera back on the players, each player is kept inside the shared
		// screen with 9 and 24 pixel margins.
		if ((World.gameType==World.gameTypeCOOP) && (myWorld.CameraTakeOver==false) && (myWorld.CameraBackOnPlayers))
			if (x<World.steadyOffsetX+9) {
				x=World.steadyOffsetX+9;
				floatX=(x<<4);
				xSpeed=0;
				return;
			}else
				if (x>World.steadyOffsetX+Render.width-24) {
					x=World.steadyOffsetX+(Render.width-24);
					floatX=(x<<4);
					xSpeed=0;
					return;
				}
				
		int ty=(y+16)>>4;
		// The left probe sits 4 pixels in; on contact x is set so that probe lands exactly on the
		// next tile. Example: tile 3 gives x=60.
		if ( xSpeed<0 ) {	// moving left
			int tx=(x+4)>>4;
			if (myWorld.isSolid(tx,ty)==true) {
				if  ((actionPressed==false) && (myWorld.isWall(tx,ty)==false) && (isCarrying[characterid]==false)) {
					pushingCount++;
					isPushing=true;
				}
				// Only solid tiles that are not walls count as pushable, and not while action is
				// held or something is carried.
				x=(tx<<4)+12;
				floatX=(x<<4);
			}
		}else
			if ( xSpeed>0 ) {
				// The right probe is 13 pixels in; x is set so it touches the tile's left edge.
				int tx=(x+13)>>4;
				if (myWorld.isSolid(tx,ty)==true) {
					if  ((actionPressed==false) && (myWorld.isWall(tx,ty)==false) && (isCarrying[characterid]==false)) { isPushing=true; pushingCount++; }
					x=(tx<<4)-13;
					floatX=(x<<4);
				}
			}
	}
	
	private final void doVertical(World myWorld) { 	//If we are walking up or down, we do up and down collision checks
		floatY+=ySpeed;
		y=floatY>>4;
		
		if ((World.gameType==World.gameTypeCOOP) && (myWorld.CameraTakeOver==false) && (myWorld.CameraBackOnPlayers))
			if (y<World.steadyOffsetY+9) {
				y=World.steadyOffsetY+9;
				floatY=(y<<4);
				ySpeed=0;
				return;
			}else
				if (y>World.steadyOffsetY+Render.height-24) {
					y=World.steadyOffsetY+(Render.height-24);
					floatY=(y<<4);
					ySpeed=0;
					return;
				}
		// Both sides of the body are probed so a corner blocks vertical movement.
		int ty, tx=(x+12)>>4, tx2=(x+6)>>4;	//when moving up and down we need to check the left and right wall for sliding action
		if ( ySpeed<0 ) {
			// Top probe at y+10; on contact y is set so it sits on the tile's bottom edge.
			ty=(y+10)>>4;
			if ((myWorld.isSolid(tx,ty)==true) || (myWorld.isSolid(tx2,ty)==true)) {
				y=(ty<<4)+6;	//magic number tweak for smaller player collision box
				floatY=(y<<4);
				if  ((actionPressed==false) &&
					(myWorld.isWall(tx,ty)==false) &&
					(myWorld.isWall(tx2,ty)==false) &&
					(isCarrying[characterid]==false)) {
					isPushing=true;
					pushingCount++;
				}
			}
		}else
			if ( ySpeed>0 ) {
				// Bottom probe at y+17; on contact it rests on the tile's top edge.
				ty=((y+17)>>4);
				if ((myWorld.isSolid(tx,ty)==true) || (myWorld.isSolid(tx2,ty)==true)) {
					y=(ty<<4)-17;	//player collision box
					floatY=(y<<4);
					if  ((actionPressed==false) &&
						(myWorld.isWall(tx,ty)==false) &&
						(myWorld.isWall(tx2,ty)==false) &&
						(isCarrying[characterid]==false)) {
						isPushing=true;
						pushingCount++;
					}
				}
			}
	}
	
	public final void hit( int mStrength, World myWorld) { //When a player is hit, or is near explosions or lava, they get hurt, but certain properties can make the player less susceptible for enemies
				
		if (died) return;
		if (myWorld.CameraTakeOver) return;
		if (aiState==aiWarpDoor) return;
		if (invincibleCount>0) return;
		
		if ((useItem(m_Treasure.I_MAGICINVINCIOUS)) || (useItem(m_Treasure.I_MAGICTOTALUS))) {
			FX.addFX(FX.fSHIELD,x,y,-1,myWorld);
			FX.addFX(FX.fSHIELD,x+10,y,1,myWorld);
			return;
		}
		
		// Damage by avatar: 1 halves hits above 1, 2 takes double, 3 halves only while its attack
		// is running.
		int decValue=mStrength;
		switch ( avatarid ) {
			case Globals.CHAR_WARRIOR: if (decValue>1) decValue>>=1; break;
			case Globals.CHAR_WIZARD: decValue<<=1; break;
			case Globals.CHAR_VALKYRIE: if (actionDelay>0) decValue>>=1; break;
			default: break;
		}
		// Danger rises by the raw strength, before any avatar or shield reduction.
		increaseDanger(mStrength);
		
		// Shields keep only part of the damage: 7 keeps 10%, 8 keeps 25%, 9 keeps 40%, 10 keeps
		// 60%. Example: 40 with item 9 becomes 16. Each hit spends one point of shield life.
		if ( (useItem(m_Treasure.I_WOODSHIELD) ) ) { decValue= (int)((decValue/100f)*10f); }
		if ( (useItem(m_Treasure.I_METALSHIELD) ) ) { decValue= (int)((decValue/100f)*25f); }
		if ( (useItem(m_Treasure.I_COPPERSHIELD) ) ) { decValue= (int)((decValue/100f)*40f); }
		if ( (useItem(m_Treasure.I_TITANIUMSHIELD) ) ) { decValue= (int)((decValue/100f)*60f); }
		
		if ( decValue > 0 ) {
			int i;
			i=myRandom(3)+ 3;
 			while (--i >= 0) FX.addFX(FX.fDEBRI,x,y+8,FX.DEBRIS_BLOOD,myWorld);
			FX.addFX(FX.fPLUME,x,y,-decValue,myWorld);
			if ((myRandom(100)>50) || (mStrength>8) ) {
				if (avatarid==Globals.CHAR_VALKYRIE)
					Audio.playSoundPitched(Audio.FX_FEMALEHURT);
				else
					Audio.playSoundPitched( Audio.FX_MALEHURT);
			}
		}
		// The red flash grows by four per damage point and is capped at full alpha.
		hitAlphaRed+=decValue<<2;
		if (hitAlphaRed>255) hitAlphaRed=255;
		
		
		// The warning sound plays only on the hit that crosses below a quarter of max life, not on
		// every hit below it.
		if ((life>=(maxLife>>2)) && ((life-decValue)<(maxLife>>2))) Audio.playSound(Audio.FX_DEATHIMMINENT);
		
		life-=decValue;
		if (life<=0) { // use up a continue if we have one, else we die
			// A continue refills life and gives 100 frames of invincibility; hit returns early
			// while that counts down.
			if (continueCount>0) {
				continueCount--;
				life=maxLife;
				visualLife=life;
				invincibleCount=100;
				myWorld.initUseSign(World.signAfterlife);
			}else {
				life=0;
				initDie(myWorld);
			}
		}
	}
	
	/**
	 * Danger is capped at 200 and drained by 10 per update.
	 */
	public final void increaseDanger( int dangerLevel ) {
		inDangerValue+=dangerLevel;
		if (inDangerValue>200) inDangerValue=200;
		// The delay is only reset by strength above 200, which the cap means a single call must
		// supply.
		if (dangerLevel>200) inDangerDelay=(0); //When to count down
	}
	
	public final boolean monsterNear( Monster tmpMonster, World myWorld ) { //if the player is in line of sight of a monster, use the dangerlevel to increase the danger value
		
		int i, cmx,cmy, distance;
		boolean returnValue=false;
		distance=255;
		
		cmx=(tmpMonster.x)+(tmpMonster.w>>1);
		cmy=(tmpMonster.y)+(tmpMonster.h)-4;
		i=Math.abs(cmx-(x+8));
		i=Math.abs(cmy-(y+10));
		
		// Distance is measured between top-left corners, but the line-of-sight walk below uses the
		// monster's foot centre.
		distance=(int)(Math.sqrt(((x-tmpMonster.x)*(x-tmpMonster.x))+((y-tmpMonster.y)*(y-tmpMonster.y))));
	
		if (distance<80)
			increaseDanger(tmpMonster.dangerLevel>>2);
		
		int stepX, stepY, dxAbs, dyAbs, sx,sy, err, e2;
		boolean isBlocked;
		isBlocked=false;
		stepX=x>>4;
		stepY=y>>4;
		dxAbs=Math.abs((cmx>>4)-stepX);
		dyAbs=Math.abs((cmy>>4)-stepY);
		if (x<cmx) sx=1; else sx=-1;
		if (y<cmy) sy=1; else sy=-1;
		err=dxAbs-dyAbs;
		int blockCount=0;
		int addToDistance=48;
		// walk the tiles between player and monster, every solid tile makes the monster count as further away
		while ((isBlocked==false) && ( (stepX!=cmx>>4) || (stepY!=cmy>>4)) ) {
			if (myWorld.isSolid(stepX,stepY)) { distance+=addToDistance; blockCount++; }
			e2=(err<<1);
			if (e2>-dyAbs) { err-=dyAbs; stepX+=sx; }
			if (e2<dxAbs) { err+=dxAbs; stepY+=sy; }
		}
		
		// With more than three solid tiles in the way, the monster is ignored for targeting.
		// Danger was already added above.
		if (blockCount>3) { return(false); }
		
		// More dangerous monsters are scored as closer. Example: raw distance 60 and danger 100
		// keeps 60; danger 40 makes it 120.
		distance+=(100-tmpMonster.dangerLevel);
		
		// Only the lowest score seen since the last update is kept. update clears these to -1 at
		// its end, so they must be filled again before the next update.
		if ((distance<nearBy) || (nearBy==-1)) {
			nearMonsterX=cmx;
			nearMonsterY=cmy;
			nearBy=distance;
		}
		
		returnValue=true;
		
		return (returnValue);
	}
	
	public final boolean hasMonsterNear( int distance ) {
		// -1 and 0 both mean nothing near.
		return ( (nearBy<distance) && (nearBy>0));
	}
	
	public final void removeItemAnyCharacter( int myItem ) {		
		for (int i=0;i<characterItems[characterid].length;i++) {
			for (int p=0;p<2;p++) {
				if (characterItems[p][i]==myItem) characterItems[p][i]=-1;
			}
		}
	}
	
	/**
	 * Each call spends one point of item life, so items checked every frame count their life in
	 * frames. At zero the slot is removed by shifting later slots down one and putting -1 in the
	 * last, so inventory indices move after an item runs out.
	 */
	public final boolean useItem( int myItem ) { // loses it on usage and finds it in avatarids characterSlots, aka backpack
		boolean returnValue;
		
		int i=0;
		returnValue=false;
		while ( (i<characterItems[characterid].length) && (returnValue==false) ) {
			if (characterItems[characterid][i]==myItem) {
				characterItemsLife[characterid][i]--;
				// Only a fresh use sets the slot's lightup to 4; a slot that is already lit keeps
				// its countdown.
				if (characterItemsLightup[characterid][i]==0) characterItemsLightup[characterid][i]=4;
				if (characterItemsLife[characterid][i]==0) {
					for (int j=i+1;j<characterItems[characterid].length;j++) {
						characterItems[characterid][j-1]=characterItems[characterid][j];
						characterItemsLife[characterid][j-1]=characterItemsLife[characterid][j];
						characterItemsLifeMax[characterid][j-1]=characterItemsLifeMax[characterid][j];
						characterItemsLightup[characterid][j-1]=characterItemsLightup[characterid][j];
					}
					characterItems[characterid][characterItems[characterid].length-1]=-1;
				}
				returnValue=true;
			}
			i++;
		}
		
		return returnValue;
	}
	
	public final void clearInventoryItems( int charIndex) { // Fill all item inventory slots with -1, or clear all
		for (int i=0;i<characterItems[charIndex].length;i++) {
			characterItems[charIndex][i]=-1;
			characterItemsLife[charIndex][i]=-1;
			characterItemsLifeMax[charIndex][i]=-1;
			characterItemsLightup[charIndex][i]=-1;
		}
	}
	
	public final boolean canCarry() { // check if there is an open spot for an extra item if it should be picked up
		boolean returnValue=false;
		for (int i=0;i<characterItems[characterid].length;i++) {
			if (characterItems[characterid][i]<0) { returnValue=true; break; }
		}
		return returnValue;
	}
	
	/**
	 * A slot holding id 0 does not count as an item here.
	 */
	public final boolean hasItems( ) { // check if the active character carries any item
		boolean returnValue=false;
		for (int i=0;i<characterItems[characterid].length;i++) {
			if (characterItems[characterid][i]>0) { returnValue=true; break; }
		}
		return returnValue;
	}
	
	/**
	 * Counts glyphs 3 to 6 held by either party member.
	 */
	public final int hasMultipleGlyps( ) { // used for unlocking items to check for all 4 glyphs
		int i=0;
		if (hasItem(m_Treasure.I_GLYPHUP,true)) i++;
		if (hasItem(m_Treasure.I_GLYPHRIGHT,true)) i++;
		if (hasItem(m_Treasure.I_GLYPHDOWN,true)) i++;
		if (hasItem(m_Treasure.I_GLYPHLEFT,true)) i++;

		return i;
	}
	
	public final boolean hasItem( int myItem, boolean anyBodyInParty ) { // check if an item is in the inventory by ID
		boolean returnValue=false;
		
		if (anyBodyInParty) {
			for (int i=0;i<characterItems[characterid].length;i++) {
				for (int p=0;p<2;p++) {
					if (characterItems[p][i]==myItem) { returnValue=true; break; }
				}
			}
		}else
			for (int i=0;i<characterItems[characterid].length;i++) {
				if (characterItems[characterid][i]==myItem) { returnValue=true; break; }
			}
		
		return returnValue;
	}
	
	public final int hasItemLife( int myItem, boolean anyBodyInParty ) { // life left of an item in the inventory by ID
		int returnValue=0;
		if (anyBodyInParty) {
			for (int i=0;i<characterItems[characterid].length;i++) {
				for (int p=0;p<2;p++) {
					if (characterItems[p][i]==myItem) return characterItemsLife[p][i];
				}
			}
		}else
			for (int i=0;i<characterItems[characterid].length;i++) {
				if (characterItems[characterid][i]==myItem) { returnValue=characterItemsLife[characterid][i]; break; }
			}
		return returnValue;
	}
	
	public final boolean checkIfShieldAndRemoveOldShield( int myItem ) { // when picking up a shield, remove the shield we already carry
		if ((myItem==m_Treasure.I_WOODSHIELD) || (myItem==m_Treasure.I_COPPERSHIELD) || (myItem==m_Treasure.I_TITANIUMSHIELD) || (myItem==m_Treasure.I_METALSHIELD)) {
			for (int i=0;i<characterItems[characterid].length;i++) {
				if ((characterItems[characterid][i]==m_Treasure.I_WOODSHIELD) || (characterItems[characterid][i]==m_Treasure.I_COPPERSHIELD) || (characterItems[characterid][i]==m_Treasure.I_TITANIUMSHIELD) || (characterItems[characterid][i]==m_Treasure.I_METALSHIELD))
					characterItems[characterid][i]=-1;
			}
		}
		return false;
	}
	
	public final int getItemIdx( int myItem) {
		for (int i=0;i<characterItems[characterid].length;i++) {
			if (characterItems[characterid][i]==myItem)
				return i;
		}
		return -1;
	}
	
	public final boolean giveItem( int myItem, int fromX, int fromY, World myWorld ) {  //return if you can carry item or not ( when you are carrying it your hands are full and cannot pick up another item )
		boolean returnValue=false;
		
		int b,givetoAvatar;
		
		// Defaults to the active character; items bound to a character (column 12, stored as
		// character id plus one) go to that member's slot instead.
		givetoAvatar=characterid;	//Get the given item to which player
		
		if (myItem==m_Treasure.I_KEYTRIGGER) return true;
		
		if (m_Treasure.itemValues[myItem][m_Treasure.pFORCEDAVATAR]>0) {
			b=m_Treasure.itemValues[myItem][m_Treasure.pFORCEDAVATAR];
			b=b - 1;
			if (characterParty[0]==b) {
				givetoAvatar=0;
			}else
			if (characterParty[1]==b) {
				givetoAvatar=1;
			}else
				return false; //item is meant for a character that is not in this party
			
		}
		
		// Ids 31 and up are currency, arrows and healing, applied at once and never stored in the
		// inventory.
		if (myItem>=m_Treasure.I_COIN) {
			switch (myItem) {
				case m_Treasure.I_COIN: World.coins++;break;
				case m_Treasure.I_PURPLEGEM: World.purpleGems++;break;
				case m_Treasure.I_BLUEGEM: World.blueGems++;break;
				case m_Treasure.I_COINBAG: World.coins+=(5+(myRandom(5))); break;
				case m_Treasure.I_ARROW: arrowCount++; if (arrowCount>=maxArrowCount) arrowCount=maxArrowCount; break;
				// 96 arrows at once, capped at maxArrowCount.
				case m_Treasure.I_ARROWS: arrowCount+=(12*(8*1)); if (arrowCount>=maxArrowCount) arrowCount=maxArrowCount; break;
				case m_Treasure.I_FOOD: addLifePercent(5,fromX, fromY); break;
			}
			returnValue=true;
		} else
			switch (myItem) {
				case m_Treasure.I_XPPOTION: addXPPercent(fromX, fromY, 5, myWorld); returnValue=true; break; //so 5 percent of your current levels XP value
				case m_Treasure.I_SMALLHEALTHPOTION: addLifePercent(8,fromX, fromY); returnValue=true; break;
				case m_Treasure.I_DICE: { b=Globals.getRandom(4);	//checkDice
					switch (b) {
						case 0: life=(maxLife); break;
						case 1: life=(life/2); break; //= 50percent of your char
						case 2: addXPPercent(0, -1, -1, 15, myWorld); addXPPercent(1, -1, -1, 15, myWorld); break;
						case 3: addXPPercent(-1, -1, 15, myWorld); break;
						case 4: life=(life/2); break;
						case 5: addXPPercent(-1, -1, 100, myWorld); break;
						case 6: addXPPercent(0, -1, -1, 100, myWorld); addXPPercent(1, -1, -1, 100, myWorld); break;
						case 7: delXPPercent(-1, -1, 25, myWorld); break;
						case 8: delXPPercent(0, -1, -1, 25, myWorld); delXPPercent(1, -1, -1, 25, myWorld); break;
					}
					World.showDice(b, this, null);
					returnValue=true; break;}
				
				case m_Treasure.I_BOMB:
					if (isCarrying[(givetoAvatar)]) return false;
					Bullets.addBullet(playerid, (givetoAvatar), Bullets.bBOMB, 0, 0, 0, 0, 0, myWorld);
					isCarrying[(givetoAvatar)]=true;
					returnValue=true;
					break;
					
				default:
					boolean done=false;
					int inventoryIdx=-1;
					
					// Shields 7 to 10 exclude each other. Picking up any of them clears every
					// shield the active character holds before the new one is placed.
					checkIfShieldAndRemoveOldShield(myItem);
					
					// A held item whose column 11 is 0 is refreshed in its existing slot instead
					// of taking a new one.
					if ((hasItem(myItem,false)) && (m_Treasure.itemValues[myItem][m_Treasure.pMULTIALLOWED]==0))
					{
						inventoryIdx=getItemIdx(myItem);
						done=true;
					}else{
						// No break, so the last empty slot wins, not the first.
						for (int i=0;i<characterItems[(givetoAvatar)].length;i++) { //then try to give
							if (characterItems[(givetoAvatar)][i]<0) {
								done=true;
								inventoryIdx=i;
							}
						}
					}
					if (done) {
						characterItems[(givetoAvatar)][inventoryIdx]=myItem;
						// Defaults to one use; the switch below sets real durations for timed
						// items.
						characterItemsLife[(givetoAvatar)][inventoryIdx]=1;
						characterItemsLightup[(givetoAvatar)][inventoryIdx]=0;
						returnValue=true;
						if (myItem!=m_Treasure.I_KEYTRIGGER) {
							FX.addFX(FX.fFLAREPICKUP,0,0,myItem,myWorld);
							myWorld.setMessage(5,m_Treasure.ItemNames[myItem]);
							World.doSoundPickup=true;
						}
						switch (myItem) {
							case m_Treasure.I_KEY:
								senseKeyX=-1;
								senseKeyY=-1;
								break;
							case m_Treasure.I_WOODSHIELD: characterItemsLife[(givetoAvatar)][inventoryIdx]=50; break;
							case m_Treasure.I_METALSHIELD: characterItemsLife[(givetoAvatar)][inventoryIdx]=100; break;
							case m_Treasure.I_COPPERSHIELD: characterItemsLife[(givetoAvatar)][inventoryIdx]=150; break;
							case m_Treasure.I_TITANIUMSHIELD: characterItemsLife[(givetoAvatar)][inventoryIdx]=200; break;
							case m_Treasure.I_HEALINGPOTION: characterItemsLife[(givetoAvatar)][inventoryIdx]=(200); break;
							
							case m_Treasure.I_HOTBEAN: characterItemsLife[(givetoAvatar)][inventoryIdx]=(16); break;
							
							case m_Treasure.I_FIREFIST:
									characterItemsLife[(givetoAvatar)][inventoryIdx]=(characterLevel[(givetoAvatar)]*16)+(48);
									usedFirefist=true;
								break;
							case m_Treasure.I_SOULSWORD:
									characterItemsLife[(givetoAvatar)][inventoryIdx]=(characterLevel[(givetoAvatar)]*16)+(64);
									usedSoulSword=true;
								break;
							case m_Treasure.I_THUNDERCLAW:
									characterItemsLife[(givetoAvatar)][inventoryIdx]=(characterLevel[(givetoAvatar)]*16)+(32);
									usedThunderclaw=true;
								break;
							// Falls through on purpose: the rolled book id is stored and powered
							// like a picked-up book.
							case m_Treasure.I_MAGICRANDOMONIUM:	// random magic book
								myItem=(Globals.getRandom(5))+20;
							case m_Treasure.I_MAGICFREEZE:
							case m_Treasure.I_MAGICLOOTATTRACTUS:
							case m_Treasure.I_MAGICEXPERIMULTI:
							case m_Treasure.I_MAGICGOLIATH:
							case m_Treasure.I_MAGICINVINCIOUS:
							case m_Treasure.I_MAGICPROTECTUS:
							case m_Treasure.I_MAGICTOTALUS:
								characterItems[(givetoAvatar)][inventoryIdx]=myItem;
								myItem-=20;
								// Life is base plus bonus times intelligence times whole groups of
								// four books. Example: type 0 with intelligence 3 and 8 books
								// gives 200+16*3*2=296.
								characterItemsLife[(givetoAvatar)][inventoryIdx]=magicPowerLevels[(myItem*2)];
								characterItemsLife[(givetoAvatar)][inventoryIdx]+=(magicPowerLevels[(myItem*2)+1])*(Globals.characterStatistics[characterParty[(givetoAvatar)]][3]*(World.foundMagicBooks[myItem]/4)); //3 = intelligence, bonus grows for each 4 books found of that type
								break;
							case m_Treasure.I_MINOTAURCHAIN:
								characterItemsLife[(givetoAvatar)][inventoryIdx]=(2);
								break;
							case m_Treasure.I_SPEEDFORCE:
								characterItemsLife[(givetoAvatar)][inventoryIdx]=(2400);
								break;
							case m_Treasure.I_LENSOFSECRETS:
								characterItemsLife[(givetoAvatar)][inventoryIdx]=(1800);
								break;
						}
						// The starting life is kept as the maximum, so a bar can show how much of
						// the item is left.
						characterItemsLifeMax[(givetoAvatar)][inventoryIdx]=characterItemsLife[(givetoAvatar)][inventoryIdx];
					}else {
						FX.addFX(FX.fSPEECHINFO,-999,playerid,33,myWorld);
						returnValue=false;
					}
			}
		
		return returnValue;
	}
	
	public final void addLifePercent( int value, int fromX, int fromY) {
		if ((fromX>=0) && (fromY>=0)) for (int i=0;i<value;i++) {	//Add life FX
			int f=FX.addFX(FX.fXPPLUME,fromX,fromY,1,null);
			FX.fxList[f].playerid=playerid;
		}
		// Percent of max life, truncated back to int. Example: max 80 at 5% adds 4.
		life+=(maxLife/(float)100)*value;
		if (life>=maxLife) { life=maxLife; }
		statusAlphaWhite=255;
	}
	
	public final void addLife( int value ) {
		life+=value;
		if (life>=maxLife) { life=maxLife; }
		statusAlphaWhite=255;
	}
	
	public final void addXPPercent( int fromX, int fromY, int percentvalue, World myWorld) {
		addXPPercent(characterid, fromX, fromY, percentvalue, myWorld);
	}
	
	public final void addXPPercent( int toAvatar, int fromX, int fromY, int percentvalue, World myWorld) {
		// Percent of the current level-up threshold, truncated. Example: threshold 200 at 15%
		// gives 30.
		int value=(int)((characterexperienceLevelUp[toAvatar]/(float)100)*percentvalue);
		
		// Particles fly only from a real map position and for 8% or more, at most 12 dots.
		if ((fromX>=0) && (fromY>=0) && ( percentvalue>=8 )) {
			int xpvalue=value;
			if (xpvalue>12) xpvalue=12;	// MAX XP particles
			int i=xpvalue; //XP Dot!
			while (--i >= 0) {
				int f=FX.addFX(FX.fXPPLUME,fromX,fromY,0,null);
				FX.fxList[f].playerid=playerid;
			}
		}
		
		addXPValue(toAvatar,value,myWorld);
	}
	
	public final void delXPPercent( int fromX, int fromY, int percentvalue, World myWorld) {
		delXPPercent(characterid, fromX, fromY, percentvalue, myWorld);
	}
	
	public final void delXPPercent( int toAvatar, int fromX, int fromY, int percentvalue, World myWorld) {
		int value=(int)((characterexperienceLevelUp[toAvatar]/(float)100)*percentvalue);
	
		if ((fromX>=0) && (fromY>=0) && ( percentvalue>=8 )) {
			int xpvalue=value;
		}
		
		delXPValue(toAvatar,value,myWorld);
	}
	
	public final void addXP( int fromX, int fromY, int value, World myWorld) {
		// Here the threshold is the raw XP amount, not a percent.
		if ((fromX>=0) && (fromY>=0) && ( value>=8 )) {
			int xpvalue=value;
			if (xpvalue>12) xpvalue=12;	// MAX XP particles
			int i=xpvalue; //XP Dot!
			while (--i >= 0) {
				int f=FX.addFX(FX.fXPPLUME,fromX,fromY,0,null);
				FX.fxList[f].playerid=playerid;
			}
		}
		addXPValue(characterid,value,myWorld);
	}
	
	public final void addXPValue( int toAvatar,  int value, World myWorld) {
		characterExperienceLevel[toAvatar]+=value;
		// While World.exitLevel is set, XP still accumulates but no level-up runs, so warp XP is
		// banked until later.
		if ((characterExperienceLevel[toAvatar]>characterexperienceLevelUp[toAvatar]) && (World.exitLevel == false)) {
			// Each pass spends one threshold, then the next threshold is doubled plus the
			// multiplier times 75. Example: threshold 200, multiplier 2, total 250 gives one
			// level, leaves 50, and the next threshold is 200+200+150=550. Equal to the threshold
			// does not level up.
			while (characterExperienceLevel[toAvatar]>characterexperienceLevelUp[toAvatar]) {
				characterLevel[toAvatar]++;
				characterExperienceLevel[toAvatar]=characterExperienceLevel[toAvatar]-(characterexperienceLevelUp[toAvatar]);
				characterexperienceLevelUp[toAvatar]+=characterexperienceLevelUp[toAvatar];
				characterexperienceLevelUp[toAvatar]+=(Globals.characterXPUpgradeMultiplier[toAvatar]*75); //that number keeps going up
			}
			Audio.playSound(Audio.FX_ELFLEVELUP+characterParty[toAvatar]);
			FX.addFX(FX.fLEVELUPFX,x+9,y,playerid,myWorld);
			levelUpCounter=128;
			// Max life follows both party levels together, 16 per level on top of baseLife;
			// current life is not raised here.
			maxLife=baseLife+((characterLevel[0]+characterLevel[1])*16);
			characterPartyLevelUp[(toAvatar)]=true;
		}		
	}
	
	public final void delXPValue( int toAvatar,  int value, World myWorld) {
		characterExperienceLevel[toAvatar]-=value;
		if (characterExperienceLevel[toAvatar]<0)
			characterExperienceLevel[toAvatar]=0;
	}
	
	public static final void renderPreItem(int itemID, int tx, int ty, int transparency, int myDirection ) { //Each item in ItemRenderer can also have a pre and  post direction. We can  show sword and arms or be holding it...
		if (m_Treasure.itemValues[itemID][m_Treasure.pFRONTITEM]==0) {
			switch (myDirection) {
				case 0:
					break;
				case 1: // right
					Render.dest.set(tx+5,ty+8,tx+5-m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH],ty+8+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
					Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
					Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,0);
					break;
				case 2: // down
					Render.dest.set(tx+3+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH],ty+8,tx+3,ty+8+4);
					Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET]+4);	//Size Y is cut in half, there is a post and pre draw
					Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,0);
					break;
				case 3: // left
					Render.dest.set(tx+(18-5),ty+8,tx+(18-5)+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH],ty+8+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
					Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
					Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,0);
					break;
			}
		} else
		if (m_Treasure.itemValues[itemID][m_Treasure.pFRONTITEM]==1) { // sword
			switch (myDirection) {
			case 0: // up
				Render.dest.set(tx+3+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH],ty+8,tx+3,ty+8+4);
				Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET]+4);
				Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,0);
				break;
			case 1: // right
				Render.dest.set(tx+13,ty+8,tx+13+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH],ty+8+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
				Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
				Spriter.addSprite(Render.dest, Render.src,4, transparency,0,0);
				break;
			case 2: // down
				break;
			case 3: // left
				Render.dest.set(tx+5,ty+8,tx+5-m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH],ty+8+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
				Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pTHINXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pTHINYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pTHINHEIGHT]);
				Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,0);
				break;
			}
		}
	}
	
	public static final void renderPostItem(int itemID, int tx, int ty, int transparency, int myDirection ) { //Each item in ItemRenderer can also have a pre and  post direction. We can  show sword and arms or be holding it...
		
		if (m_Treasure.itemValues[itemID][m_Treasure.pFRONTITEM]==0) {
			if ( myDirection == 0 ) {
				Render.dest.set(tx+3,ty+8,tx+3+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH],ty+8+m_Treasure.itemValues[itemID][m_Treasure.pHEIGHT]);
				Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pHEIGHT]);
				Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,8);
			}
		}else
		if (m_Treasure.itemValues[itemID][m_Treasure.pFRONTITEM]==1) { // sword
			if ( myDirection == 2 ) {
				Render.dest.set(tx,ty+10,tx+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH],ty+10+m_Treasure.itemValues[itemID][m_Treasure.pHEIGHT]);
				Render.src.set(m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET],m_Treasure.itemValues[itemID][m_Treasure.pXOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pWIDTH], m_Treasure.itemValues[itemID][m_Treasure.pYOFFSET]+m_Treasure.itemValues[itemID][m_Treasure.pHEIGHT]);
				Spriter.addSprite(Render.dest, Render.src, 4, transparency,0,12);
			}
		}
	}
	
	public static final void addPlayerToSpriter( Player tmpPlayer, int transparency ) {
		if ( (tmpPlayer.visible == false) || (tmpPlayer.died==true) ) return;
		// Each avatar uses 90 pixels of columns, five 18-pixel frames. altFrame picks a 216-pixel
		// band and MirrorFrame the facing row within it.
		int charFrame=tmpPlayer.avatarid*90;	// each avatar has its own block of columns on the sprite sheet
		int verticalFrame=tmpPlayer.altFrame[tmpPlayer.characterid]*216+tmpPlayer.MirrorFrame;
		
		int tx=tmpPlayer.x-World.offsetX;
		int ty=tmpPlayer.y-World.offsetY;
		
		int i;
		
		for (i =0;i<tmpPlayer.characterItems[tmpPlayer.characterid].length;i++) {
			if (tmpPlayer.characterItems[tmpPlayer.characterid][i]!=-1) {
				int itemID=tmpPlayer.characterItems[tmpPlayer.characterid][i];
				renderPreItem(itemID, tx,ty, transparency,tmpPlayer.myDirection);
				renderPostItem(itemID, tx,ty, transparency,tmpPlayer.myDirection);
			}
		}
		
		if (tmpPlayer.isCarrying[tmpPlayer.characterid]==true) {
			Render.dest.set(tx,ty,tx+18,ty+18);
			// The carrying row is 8 rows below the facing row and the pushing row is 4 rows below.
			Render.src.set(tmpPlayer.Frame+charFrame,verticalFrame+(18*8),tmpPlayer.Frame+charFrame+18,verticalFrame+(18*8)+18);
			Spriter.addSprite(Render.dest, Render.src, 0, transparency,0,8);
		}else
			if (tmpPlayer.isPushing==true) {
				Render.dest.set(tx,ty,tx+18,ty+18);
				Render.src.set(tmpPlayer.Frame+charFrame,verticalFrame+(18*4),tmpPlayer.Frame+charFrame+18,verticalFrame+(18*4)+18);
				Spriter.addSprite(Render.dest, Render.src, 0, transparency,0,8);
			}else {
				Render.dest.set(tx,ty,tx+18,ty+18);
				Render.src.set(tmpPlayer.Frame+charFrame,verticalFrame,tmpPlayer.Frame+charFrame+18,verticalFrame+18);
				Spriter.addSprite(Render.dest, Render.src, 0, transparency,0,8);
			}
		
		for (i =0;i<tmpPlayer.characterItems[tmpPlayer.characterid].length;i++) {
			if (tmpPlayer.characterItems[tmpPlayer.characterid][i]!=-1) {
				int itemID=tmpPlayer.characterItems[tmpPlayer.characterid][i];
				renderPreItem(itemID, tx,ty, transparency,tmpPlayer.myDirection);
				renderPostItem(itemID, tx,ty, transparency,tmpPlayer.myDirection);
			}
		}
	}
	
	public final int getAvatarX( int myAvatar ) {
		if (myAvatar==characterid) return x; else
			return ghostX[8];
	}
	
	public final int getAvatarY( int myAvatar ) {
		if (myAvatar==characterid) return y; else
			return ghostY[8];
	}
	
	public final boolean isCarryingItem( int myAvatar ) {
		return isCarrying[myAvatar];
		
	}
	
	public final void dropAllCarrying() {
		isCarrying[0]=false;
		isCarrying[1]=false;
	}
	
	public final boolean isInRoom( DungeonRoom testRoom ) {
		int tx=(x+8)>>4;
		int ty=(y+8)>>4;
		// Inclusive bounds on the tile under the avatar's centre, so the room's edge tiles count
		// as inside.
		return (tx>=testRoom.x && tx<=(testRoom.x+(testRoom.w)) && ty>=testRoom.y && ty<=(testRoom.y+(testRoom.h)));
	}
	
	/**
	 * Always counts on the first player: four pieces, steps 0 to 3, make one continue.
	 */
	public final void addContinue(World myWorld) { //adds a piece of a continue, four pieces give one continue
		myWorld.initUnlock(World.signAfterlife, playerList[0].continueStep);
		playerList[0].continueStep++;
		if (playerList[0].continueStep>3) {
			playerList[0].continueStep=0;
			playerList[0].continueCount++;
			World.unlockStatusBarSignSize=8;
		}
	}
	
	public final void warp(int level, int xppercentage, World myWorld) { 
		aiState=aiWarpDoor;
		// Eight frames pass before the first fade step; update then counts down from 4 between
		// steps.
		aiCountdown=8;
		World.warpAmountOfLevels=level;
		addXPPercent(0, -1, -1, xppercentage, myWorld);
		addXPPercent(1, -1, -1, xppercentage, myWorld);
		Audio.playSound( Audio.FX_EXIT );
	}
}
