/*
 * Sets up and runs the friendly avatar characters, driven through a Monster: quest givers, a
 * shopkeeper, avatars that sell a service, a mimic, a tutor and plain idle figures. init turns the
 * spawn type held in subType into a sprite row of avatarImages, a starting AI state and, for
 * sellers, a currency (dangerLevel), a price (strength) and a message id (aiCountdown), and keeps
 * the spawn type in monsterIDX. update runs only while the avatar is on screen: it marks the start
 * tile, animates and turns the sprite toward the player, then runs the state machine. Selling and
 * tutoring open their dialogue once, then wait in a "done" state until the player walks more than
 * 32 pixels away. hit damages only a mimic that has already been triggered.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.GUIListener;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Avatar {

	/**
	 * Spawn types, read from subType when init runs; init then overwrites subType with an AVS_
	 * sprite row, so they can't be read there afterwards.
	 */
	public static final int AV_RANDOM =			-1;
	public static final int AV_SHOPKEEPER =		0;
	public static final int AV_GOLDYLOCKS =		1;
	public static final int AV_WHITEWIZARD =	2;
	public static final int AV_SEWERKNIGHT =	3;
	public static final int AV_AFTERLIFEDUDE =	4;
	public static final int AV_WARPSELLER =		5;
	public static final int AV_MIMIC =			6;
	public static final int AV_TUTOR =			7;
	public static final int AV_COLDNESS =		8;
	public static final int AV_COOPREGEN =		9;
	public static final int AV_DUDE =			10;
	public static final int AV_SOLDIER =		11;
	public static final int AV_KINGANIMATION =	12;

	/**
	 * Values of aiState; aiAvatarIdle and aiAvatarMimicTriggered have no branch in update, so
	 * avatars in those states only animate.
	 */
	public static final int aiAvatarIdle = 0;
	public static final int aiAvatarQuestInfo = 1;
	public static final int aiAvatarShopKeeper = 2;
	public static final int aiAvatarSelling = 3;
	public static final int aiAvatarSellingDone = 4;
	public static final int aiAvatarMimic = 5;
	public static final int aiAvatarMimicTriggered = 6;
	public static final int aiAvatarTutor = 7;
	public static final int aiAvatarTutorDelay = 8;
	
	/**
	 * Row indexes into avatarImages, held in subType after init; AVS_MAX equals the 10 rows of the
	 * table.
	 */
	public static final int AVS_SHOPKEEPER =	0;
	public static final int AVS_PRINCESS =		1;
	public static final int AVS_DUDE =			2;
	public static final int AVS_SOLDIER =		3;
	public static final int AVS_WHITEWIZARD =	4;
	public static final int AVS_PURPLE =		5;
	public static final int AVS_TUTOR =			6;
	public static final int AVS_BLACK =			7;
	public static final int AVS_SWAMI =			8;
	public static final int AVS_COLD =			9;

	public static final int AVS_MAX =			10;

	/**
	 * First frame of each look on the sprite sheet; update finds the second frame w+1 pixels to
	 * the right and the other two facing rows h+1 and 2*(h+1) pixels below.
	 */
	public static final int[][] avatarImages = {
//		{xOffset, yOffset, w, h },
		{ 285, 101, 11,11 },
		{ 236, 237, 11,11 },
		{ 261, 101, 11,11 },
		{ 237, 101, 11,11 },
		{ 260, 237, 11,11 },
		{ 284, 237, 11,11 },
		{ 285, 101, 11,11 },
		{0, 439, 11, 11},
		{24, 439, 11, 11},
		{48, 439, 11, 11}
	};

	public static final int[] avatarRandom = { AVS_DUDE, AVS_PRINCESS, AVS_SOLDIER, AVS_WHITEWIZARD, AVS_SWAMI, AVS_PURPLE };
	
	public static final void init(Monster aiRef) {
		// Default state; cases below that need other behaviour override it, while AV_RANDOM,
		// AV_DUDE and AV_SOLDIER keep quest-giver behaviour.
		aiRef.aiState = aiAvatarQuestInfo;

		switch (aiRef.subType) {
			case AV_RANDOM:
				// The random value is used as a row of avatarImages at the end of init, so it must
				// stay inside its 10 rows.
				aiRef.subType = aiRef.myRandom(AVS_MAX);
				break;


			case AV_SHOPKEEPER:
				// shopkeeper, sells one particular item
				aiRef.aiState = aiAvatarShopKeeper;
				aiRef.subType = AVS_SHOPKEEPER;
				// For the shopkeeper, monsterIDX holds the item the player is looking at, compared
				// against canBuyItem in update; 0 means none.
				aiRef.monsterIDX = 0;
				break;
			case AV_GOLDYLOCKS:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startPrincessGoldy;
				aiRef.subType = AVS_PRINCESS;
				aiRef.dangerLevel = m_Treasure.I_BLUEGEM;
				aiRef.strength = 2 * ((World.level/3) + 1);
				break;
			case AV_WHITEWIZARD:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_WHITEWIZARD;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startWhiteWizard;
				aiRef.dangerLevel = m_Treasure.I_PURPLEGEM;
				aiRef.strength = 2 * ((World.level/3) + 1);
				break;
			case AV_SEWERKNIGHT:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_SOLDIER;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startSewerKnight;
				aiRef.dangerLevel = m_Treasure.I_BLUEGEM;
				aiRef.strength = 2 * ((World.level/3) + 1);
				break;
			case AV_AFTERLIFEDUDE:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_SWAMI;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startAfterlifeSeller;
				aiRef.dangerLevel = m_Treasure.I_BLUEGEM;
				// Price grows by 10 every three levels: 10 gems on levels 0 to 2, 20 on levels 3
				// to 5.
				aiRef.strength = 10 * ((World.level/3) + 1);
				break;

			case AV_WARPSELLER:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_WHITEWIZARD;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startWarpzoneSeller;
				aiRef.dangerLevel = m_Treasure.I_PURPLEGEM;
				aiRef.strength = 10 * ((World.level/3) + 1);
				break;

			case AV_COLDNESS:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_COLD;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startColdness;
				aiRef.dangerLevel = m_Treasure.I_PURPLEGEM;
				aiRef.strength = 4 * ((World.level/3) + 1);
				break;

			case AV_COOPREGEN:
				// an avatar the player can buy
				aiRef.monsterIDX = aiRef.subType;
				aiRef.subType = AVS_SHOPKEEPER;
				aiRef.aiState = aiAvatarSelling;
				aiRef.aiCountdown = Globals.startCoopRegen;
				aiRef.dangerLevel = m_Treasure.I_PURPLEGEM;
				aiRef.strength = 4 * ((World.level/3) + 1);
				break;
				

			case AV_MIMIC:
				// a mimic avatar
				aiRef.monsterIDX = aiRef.subType;
				// Any of the looks may be chosen, so a mimic can look like any other avatar;
				// aiCountdown is the base id of its banter messages.
				aiRef.subType = aiRef.myRandom(AVS_MAX);		// the look of the mimic
				aiRef.aiState = aiAvatarMimic;					// we're a mimic
				aiRef.aiCountdown = Globals.startMimicBanter;
				// hit removes one point per bullet, whatever its energy, so a triggered mimic
				// takes 16 hits.
				aiRef.energy = 16;								// we can take some hits
				aiRef.strength = 2 * ((World.level/3) + 1);
				break;
			
			case AV_KINGANIMATION:
				// Stays idle, with no dialogue, and only animates.
				aiRef.subType = AVS_SOLDIER;
				aiRef.aiState = aiAvatarIdle;
				break;
				
			case AV_TUTOR:
				// a tutor avatar
				aiRef.aiState = aiAvatarTutor;					// we're a tutor
				aiRef.subType = AVS_SHOPKEEPER;
				break;

			case AV_DUDE:
				aiRef.subType = AVS_DUDE;
				break;

			case AV_SOLDIER:
				aiRef.subType = AVS_SOLDIER;
				break;
				
				
			// Other spawn values leave subType unchanged, so they must already be valid rows of
			// avatarImages.
			default:
				// just leave this type
		}

		aiRef.xOffset = avatarImages[aiRef.subType][0];
		aiRef.yOffset = avatarImages[aiRef.subType][1];
		aiRef.w = avatarImages[aiRef.subType][2];
		aiRef.h = avatarImages[aiRef.subType][3];
		
		// Centres the sprite in a 16-pixel tile: with w 11, 11>>1 = 5, so x moves right by 3.
		aiRef.x += (8-(aiRef.w>>1));
		
		// The first frame flip happens after two updates; later flips reload 8.
		aiRef.animDelay = 2;
		
	}
	
	/**
	 * Called each frame; all behaviour depends on onScreen, so off-screen avatars keep their state
	 * and timers frozen.
	 */
	public static final void update(Monster aiRef, World myWorld, Player tmpPlayer) {
		if (aiRef.onScreen == true) {
			// found on screen
			// can apply movement and scripting
			
			if (aiRef.fireDelay>0) {
				aiRef.fireDelay--;
			}
			
			// Keeps the start tile marked as a monster each frame; the removal paths below write
			// tEMPTY there and then set died.
			myWorld.put(aiRef.startX, aiRef.startY, World.tMonster);
			
			if (aiRef.animDelay>0) {
				aiRef.animDelay--;
			} else {
				aiRef.animDelay = 8;
				// Toggles between the two frames; for the shopkeeper row 285 becomes 285+11+1 =
				// 297 and back.
				if (aiRef.xOffset == avatarImages[aiRef.subType][0]) {
					aiRef.xOffset += avatarImages[aiRef.subType][2]+1;
				} else {
					aiRef.xOffset = avatarImages[aiRef.subType][0];
				}
				
				// Facing row: player.x greater than aiRef.x+w picks the first row, player.x less
				// than aiRef.x-16 the second (12 pixels lower for h 11), and anything between
				// picks the third (24 lower).
				if (tmpPlayer.x + 8 > (aiRef.x + aiRef.w) + 8) {
					aiRef.yOffset = avatarImages[aiRef.subType][1];
				} else {
					if (tmpPlayer.x + 8 < (aiRef.x) - 8) {
						aiRef.yOffset = avatarImages[aiRef.subType][1] + aiRef.h + 1;
					} else {
						aiRef.yOffset = avatarImages[aiRef.subType][1] + ((aiRef.h+1) << 1);
					}
				}
			}
			
			
			switch (aiRef.aiState) {
				case aiAvatarQuestInfo:		// gives random quest message
					// check for his sparkly particles
					if ((aiRef.playerNear(tmpPlayer, 48)) && ((World.worldAge % 48)==0)) {
						FX.addFX(FX.fSPEECHBUBBLESMALL,aiRef.x+1,aiRef.y-7,0,myWorld);
					}
					
					if (aiRef.playerNear(tmpPlayer, 16)) {
						World.showSpeakMessage = true;
						tmpPlayer.canBuy = true;
						
						// Needs the buy button, a live quest (target above 0) and no cooldown; the
						// 128-frame cooldown set below stops the message from reopening at once.
						if ((tmpPlayer.isBuying == true) && (myWorld.getQuestTarget(aiRef.myQuestID)>0) && (aiRef.fireDelay==0)){
		
							
							// player can read this quest
							World.sayQuestMessage(myWorld.getQuestType(aiRef.myQuestID),  new GUIListener(tmpPlayer, aiRef, myWorld){
								
								public final void onButtonMid() {
									myPlayer.isBuying = false;
								}
							});
							aiRef.activated = true;
							aiRef.fireDelay = 128;
						}
					} else {
						// The avatar is removed only once its quest target is used up and the
						// player isn't standing next to it.
						if (myWorld.getQuestTarget(aiRef.myQuestID)<=0) {
							// avatar needs to be removed
							myWorld.put(aiRef.startX, aiRef.startY,World.tEMPTY);
							aiRef.died = true;
						}
					}
					break;
				case aiAvatarShopKeeper:
					// greet the player once when he comes close
					if (!aiRef.activated && aiRef.playerNear(tmpPlayer, 64)) {
						aiRef.activated = true;
						myWorld.setMessage(51, "", 3);
						FX.addFX(FX.fSPEECHINFO, aiRef.x, aiRef.y-18, Globals.getRandom(6)+Globals.startShopKeeperBanter, myWorld);
						aiRef.fireDelay = Globals.getRandom(96)+960;
					}
					
					// player looks at another item
					if (tmpPlayer.canBuyItem != aiRef.monsterIDX) {
						aiRef.monsterIDX = tmpPlayer.canBuyItem;
						FX.addFX(FX.fSPEECHINFO, aiRef.x, aiRef.y-6, -1, myWorld);
						aiRef.fireDelay = 8;
						tmpPlayer.canBuyItem = 0;
					}
					
					if (aiRef.fireDelay>0) {
						aiRef.fireDelay--;
					} else {
						aiRef.monsterIDX = 0;
					}
					break;
				case aiAvatarMimic:
					// check for his sparkly particles
					if ((aiRef.playerNear(tmpPlayer, 48)) && ((World.worldAge % 48)==0)) {
						FX.addFX(FX.fSPEECHBUBBLESMALL,aiRef.x+1,aiRef.y-7,0,myWorld);
					}
					
					if (aiRef.playerNear(tmpPlayer, 16)) {
						World.showSpeakMessage = true;
						tmpPlayer.canBuy = true;

						// player wants to talk to me?
						if ((tmpPlayer.isBuying == true) && (myWorld.getQuestTarget(aiRef.myQuestID)>0) && (aiRef.fireDelay==0)){
							// The message id is aiCountdown plus a random offset, so the mimic
							// picks one of several lines; it then turns into a triggered mimic
							// that hit can damage.
							World.sayMessage(aiRef.aiCountdown+Globals.getRandom(6), tmpPlayer, 0,  new GUIListener(tmpPlayer, aiRef, myWorld){
								public final void onButtonMid() {
									myPlayer.isBuying = false;
								}
							});
							
							aiRef.activated = true;
							aiRef.fireDelay = 128;
							aiRef.aiState = aiAvatarMimicTriggered;
						}
					} else {
						if (myWorld.getQuestTarget(aiRef.myQuestID)<=0) {
							// avatar needs to be removed
							myWorld.put(aiRef.startX, aiRef.startY,World.tEMPTY);
							aiRef.died = true;
						}
					}
					break;
				case aiAvatarTutor:
						if (aiRef.fireDelay>0) {
							aiRef.fireDelay--;
						}
					
					// check for his sparkly particles
					if ((aiRef.playerNear(tmpPlayer, 48)) && ((World.worldAge % 48)==0)) {
						FX.addFX(FX.fSPEECHBUBBLESMALL,aiRef.x+1,aiRef.y-7,0,myWorld);
						// canBuy is set only on frames where the bubble appears; the check further
						// down also sets it whenever the player is within 24 pixels.
						tmpPlayer.canBuy = true;

					}
					if (aiRef.playerNear(tmpPlayer, 18)) {
						World.showSpeakMessage = true;
					}
					
					// player wants to talk to me?
					if ((tmpPlayer.isBuying == true) && (aiRef.playerNear(tmpPlayer, 18))){
						tmpPlayer.isBuying = false;
						tmpPlayer.canBuy = false;
						// Switching state before the tutorial opens makes it start only once until
						// the player walks away.
						aiRef.aiState = aiAvatarTutorDelay;
						
						// start the tutorial!
						World.showTutorial(aiRef.strength, new GUIListener(tmpPlayer, aiRef, myWorld){
							public final void onButtonMid() {
								super.onButtonMid();
								if (myItem.myQuestID!=-1) {
									myWorld.setQuestTarget(myItem.myQuestID, 0);
								}
							}
						});
					} else {
						if (aiRef.playerNear(tmpPlayer, 24)) {
							tmpPlayer.canBuy = true;
						}
					}
					break;

				case aiAvatarSelling:
					// With the decrement at the top of update, fireDelay drops by two per update
					// in this state.
					if (aiRef.fireDelay>0) {
						aiRef.fireDelay--;
					}
					// check for his sparkly particles
					if ((aiRef.playerNear(tmpPlayer, 48)) && ((World.worldAge % 48)==0)) {
						FX.addFX(FX.fSPEECHBUBBLESMALL,aiRef.x+1,aiRef.y-7,0,myWorld);
					}
					
					if (aiRef.playerNear(tmpPlayer, 18)) {
						World.showSpeakMessage = true;
					}
					
					// player wants to talk to me?
					if ((tmpPlayer.isBuying == true) && (aiRef.playerNear(tmpPlayer, 18))){
						// check if player can afford this item
						boolean tempPlayerCanBuy = false;
						
						// dangerLevel selects the counter compared with strength; any other
						// currency leaves tempPlayerCanBuy false, so the "cannot afford" message
						// is shown.
						switch (aiRef.dangerLevel) {
							case m_Treasure.I_COIN:
								// price in coins
								if (World.coins >= aiRef.strength) {
									tempPlayerCanBuy = true;
								}
								break;
								
							case m_Treasure.I_PURPLEGEM:
								// price in purple gems
								if (World.purpleGems >= aiRef.strength) {
									tempPlayerCanBuy = true;
								}
								break;
							case m_Treasure.I_BLUEGEM:
								// price in blue gems
								if (World.blueGems >= aiRef.strength) {
									tempPlayerCanBuy = true;
								}
								break;
						}
						if (tempPlayerCanBuy) {
							// yup, ask for confirmation
							aiRef.aiState = aiAvatarSellingDone;
							
							// On confirmation handlePayment takes the price, then the effect is
							// chosen by monsterIDX, the spawn type kept by init.
							World.askQuestion(aiRef.aiCountdown , tmpPlayer, aiRef.strength,  new GUIListener(tmpPlayer, aiRef, myWorld){
								public final void onSelected() {
									myPlayer.isBuying = false;
									// and subtract payment
									
									World.handlePayment(myItem);
									switch (myItem.monsterIDX) {
										case AV_WHITEWIZARD:		// full life heal
											myPlayer.addLifePercent(100, myPlayer.x, myPlayer.y );
											break;
										case AV_GOLDYLOCKS:
										case AV_SEWERKNIGHT:
											// warp two levels ahead
											myPlayer.aiState = Player.aiWarpDoor;
											myPlayer.aiCountdown = 8;

											// Goldylocks and the sewer knight both skip two levels
											// and differ only in the forced tileset.
											World.warpAmountOfLevels = 2;
											if (myItem.monsterIDX==AV_SEWERKNIGHT) {
												World.forceTileset = World.setWATER;
											} else {
												World.forceTileset = World.setGRASS;
											}

											Audio.playSound(Audio.FX_EXIT);
											break;
										case AV_AFTERLIFEDUDE:
											myPlayer.addContinue(myWorld);
											break;
										case AV_WARPSELLER:	// warp seller
											myPlayer.warp(8, 50, myWorld);
											break;
										case AV_COLDNESS:		// warp two levels ahead
											myPlayer.aiState = Player.aiWarpDoor;
											myPlayer.aiCountdown = 8;

											World.warpAmountOfLevels = 2;
											World.forceTileset = World.setSNOW;
											
											Audio.playSound(Audio.FX_EXIT);
											break;
										case AV_COOPREGEN:	// revive player
											// Revives at most one player per purchase, checking
											// player 1 first; the jingle plays even if nobody was
											// dead.
											if (Player.playerList[0].died == true) {
												// revive player 1
												Player.playerList[0].spawnPlayer(World.playerStartX, World.playerStartY);
												Player.playerList[0].clearInventoryItems(0);
												Player.playerList[0].clearInventoryItems(1);
												Player.playerList[0].life = Player.playerList[0].maxLife;
												Player.playerList[0].died = false;
												FX.addFX(FX.fLEVELUPFX, Player.playerList[0].x+9, Player.playerList[0].y, Player.playerList[0].playerid, myWorld);

											} else {
												if (Player.playerList[1].died == true) {
													// revive player 2
													Player.playerList[1].spawnPlayer(World.playerStartX, World.playerStartY);
													Player.playerList[1].clearInventoryItems(0);
													Player.playerList[1].clearInventoryItems(1);
													Player.playerList[1].life = Player.playerList[1].maxLife;
													Player.playerList[1].died = false;
													FX.addFX(FX.fLEVELUPFX, Player.playerList[1].x+9, Player.playerList[1].y, Player.playerList[1].playerid, myWorld);
												}
											}
											
											Audio.playSound(Audio.FX_JINGLESECRET);
											break;
									}
								}
								public final void onCancel() {
									myPlayer.isBuying = false;
								}
							});
						} else {
							aiRef.aiState = aiAvatarSellingDone;
							
							// display message player cannot buy this
							World.sayMessage(aiRef.aiCountdown+1, tmpPlayer, aiRef.strength,  new GUIListener(tmpPlayer, aiRef, myWorld){
								public final void onButtonMid() {
									myPlayer.isBuying = false;
								}
							});
						}
					} else {
						// Outside the 18-pixel talk range, the player can still get the buy prompt
						// up to 24 pixels away.
						if (aiRef.playerNear(tmpPlayer, 24)) {
							tmpPlayer.canBuy = true;
						}
					}
					break;
				case aiAvatarSellingDone:
					if (aiRef.fireDelay>0) {
						aiRef.fireDelay--;
					}
					// done with buying, waiting for player to walk
					// away far enough before starting all over again
					if (aiRef.playerNear(tmpPlayer, 32)==false) {
						aiRef.aiState = aiAvatarSelling;
					}
					break;

				case aiAvatarTutorDelay:
					if (aiRef.fireDelay>0) {
						aiRef.fireDelay--;
					}
					// done with tutor, waiting for player to walk
					// away far enough before activating him again
					if (aiRef.playerNear(tmpPlayer, 32)==false) {
						aiRef.aiState = aiAvatarTutor;
					}
					break;
				}
			}
		}
	
	/**
	 * Returns true when the hit is used up by a triggered mimic and false for every other avatar
	 * state; a dead mimic leaves a monster-owned bomb at its position and lowers its quest target.
	 */
	public static final boolean hit(Monster aiRef, Bullets b, World myWorld) {
		// called if we're shot, only a triggered mimic takes hits
		boolean result = true;
		if (aiRef.aiState == aiAvatarMimicTriggered) {
			aiRef.energy--;
			if (aiRef.energy<=0) {
				FX.addFX(FX.fMIMICGHOST, aiRef.x, aiRef.y, 0, myWorld);
				Audio.playSound(Audio.FX_MIMICLAUGH);
				
				myWorld.put(aiRef.startX, aiRef.startY, World.tEMPTY);
				Bullets.addBullet(Bullets.bOWNER_MONSTER, 4, Bullets.bBOMB, aiRef.x,aiRef.y,1,aiRef.x,aiRef.y,myWorld);

				if (aiRef.myQuestID>=0) {
					// clear this quest timer
					myWorld.decreaseQuestTarget(aiRef.myQuestID);
				}
				aiRef.died = true;
			}
		} else {
			result = false;
		}
		
		return(result);
	}

	/**
	 * Marks the start tile as a monster again, the same as update does each frame.
	 */
	public static final void solidify(Monster aiRef, World myWorld) {
		myWorld.put(aiRef.startX, aiRef.startY, World.tMonster);
	}
}
