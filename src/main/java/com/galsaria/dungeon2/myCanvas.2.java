package com.galsaria.dungeon2;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {
    static Player myPlayer, myPlayer2;
    static int cineBar, cineBarTarget;
    public static int kbRange, kbMelee, kbCharswap;
    static int playerControllerType1, playerControllerType2;
    static World myWorld;
    boolean isCOOP = false;
    static Player[] myGhosts;
    static boolean fadeSlow;
    static boolean isCheatOn = false;
    
    static int tx, ty, tx2, tile;

    static class FadeListener {
        public void onDone() {
        }
    }
    
    static PlayerProfile activePlayer;

    public final void GameLoop() {
        // Shiny floors are switched off once the framerate drops below 50, and nothing here turns
        // them back on.
        if (Render.myFramerate < 50) {
            World.shinyFloors = false;
        }

        Light.resetLights();
        Spriter.resetSpriter();

        // handle input
        handleInput();

        // clear item map
        myWorld.clearItemMap(false);
		 

        // updateGame
        Player.updatePlayers(myWorld);
        myWorld.handleCamera(myPlayer, myPlayer2);
        myWorld.destroyWalls();
        myWorld.update();

        // Cinematic bars appear while the camera is taken over or a player is in aiState 1.
        if (myWorld.CameraTakeOver || myPlayer.aiState == 1 || (isCOOP && myPlayer2.aiState == 1)) {
            cineBarTarget = 16;
        } else {
            cineBarTarget = 0;
        }

        if (World.SpriteSet == 12) {
            // spawn effects on visible tiles 12 and 60
            tx = -World.offsetX;
            for (int x = 0; x < 256; x++) {
                if (tx > -16 && tx < Render.width) {
                    ty = -World.offsetY;
                    for (int y = 0; y < 256; y++) {
                        if (ty > -16 && ty < Render.height) {
                            // The map is row-major with a width of 256, so tile (3,2) is at index
                            // 515.
                            tile = myWorld.renderMap[(y * 256) + x];
                            if (tile == 12 || tile == 60) {
                                if (myWorld.getFog(x, y) > 0) {
                                    FX.addFX(16, World.offsetX + tx + Globals.getRandomForcedUnseeded(14), World.offsetY + ty + 16, 2, myWorld);
                                }
                            }
                        }

                        ty += 16;
                    }
                }
                tx += 16;
            }
        }

        // spawn particle bullets for sprite set 14
        if (World.SpriteSet == 14 && Render.myFramerate > 54) {
            Bullets.addBullet(5, 0, 7, World.offsetX + Globals.getRandom(Render.width), World.offsetY + Globals.getRandom(Render.height), 1, 0, 0, myWorld);
        }

        // add ambient light ;)
        tx = World.offsetX + (Render.width >> 1);
        ty = World.offsetY + (Render.height >> 1);
        // The ambient table is indexed by SpriteSet - 1, so SpriteSet must be at least 1. Colour
        // bytes divided by 256 give values in 0..1.
        Light.addLight(tx - World.offsetX, ty - World.offsetY, Globals.ambientLight[World.SpriteSet - 1][0], 4, Globals.ambientLight[World.SpriteSet - 1][1] / 256f, Globals.ambientLight[World.SpriteSet - 1][2] / 256f, Globals.ambientLight[World.SpriteSet - 1][3] / 256f, 0.6f);

        // The ghost shows the other party member. This relies on characterid being 0 or 1, so 1 -
        // characterid picks the other slot.
        myGhosts[0].avatarid = myPlayer.characterParty[1 - myPlayer.characterid];
        myGhosts[0].died = false;
        // The ghost is steered toward entry 8 of the player's ghostX/ghostY arrays, so those
        // arrays need at least 9 entries.
        tx = myPlayer.ghostX[8];
        ty = myPlayer.ghostY[8];
        tx2 += 8;

        myGhosts[0].updateNPC(myWorld, myPlayer, tx, ty);
        if (myGhosts[0].avatarid == 2) {
            addWizardLight(myGhosts[0].x, myGhosts[0].y, myGhosts[0].MirrorFrame);
        }

        if (isCOOP) {
            myGhosts[1].avatarid = myPlayer2.characterParty[1 - myPlayer2.characterid];
            myGhosts[1].died = false;
            tx = myPlayer2.ghostX[8];
            ty = myPlayer2.ghostY[8];
            tx2 += 8;

            myGhosts[1].updateNPC(myWorld, myPlayer2, tx, ty);
            if (myGhosts[1].avatarid == 2) {
                addWizardLight(myGhosts[1].x, myGhosts[1].y, myGhosts[1].MirrorFrame);
            }
        }

        if (myPlayer.avatarid == 2) {
            addWizardLight(myPlayer.x, myPlayer.y, myPlayer.MirrorFrame);
        }

        // coop mode
        if (World.gameType == 2 && myPlayer2.avatarid == 2) {
            addWizardLight(myPlayer2.x, myPlayer2.y, myPlayer2.MirrorFrame);
        }

        // add ghost characters to spriter
        if (myPlayer.aiState != 1 && !myPlayer.died && !World.isArenaRoom) {
            Player.addPlayerToSpriter(myGhosts[0], 180);
        }
        if (World.gameType == 2 && myPlayer2.aiState != 1 && !myPlayer2.died && !World.isArenaRoom) {
            Player.addPlayerToSpriter(myGhosts[1], 180);
        }

        // add main characters to spriter
        Player.addPlayerToSpriter(myPlayer, myPlayer.alpha);
        if (World.gameType == 2) {
            Player.addPlayerToSpriter(myPlayer2, myPlayer2.alpha);
        }

        Monster.updateMonster(myWorld);
        FX.updateFX(myWorld);
        Bullets.updateBullets(myWorld);
        updateFade();

        // The bars move one pixel per frame toward the target, so opening from 0 to 16 takes 16
        // frames.
        if (cineBar < cineBarTarget) {
            cineBar++;
        } else if (cineBar > cineBarTarget) {
            cineBar--;
        }

        // Game logic runs on every call, but without 60fps mode only every other frame is drawn.
        if (Render.fps60 || Render.frameCounter % 2 == 0) {
            renderScene();
            renderFader();
        }

        // check for achievements
        if (!isCOOP) {

            // Achievements count only in single player. The level-up flag is cleared at level 5 so
            // each one fires once, and its id is the character's party id.
            for (int i = 0; i <= 1; i++) {
                if (myPlayer.characterPartyLevelUp[i] && myPlayer.characterLevel[i] == 5) {
                    myPlayer.characterPartyLevelUp[i] = false;
                    unlockAchievement(0 + myPlayer.characterParty[i]);
                }
            }

            if (myPlayer.killedMinotaur) {
                myPlayer.killedMinotaur = false;
                unlockAchievement(6);
            }
            if (myPlayer.killedScarab) {
                myPlayer.killedScarab = false;
                unlockAchievement(21);
            }

            // A negative value means no quest type was completed.
            if (myPlayer.questTypeCompleted>=0) {
            	activePlayer.setQuestTypeCompleted(myPlayer.questTypeCompleted);
            	if (activePlayer.allQuestTypeCompleted()) {
            		unlockAchievement(15);
            	}
            }

            if (myPlayer.usedSoulSword) {
                myPlayer.usedSoulSword = false;
                unlockAchievement(24);
            }
            if (myPlayer.usedThunderclaw) {
                myPlayer.usedThunderclaw = false;
                unlockAchievement(25);
            }
            if (myPlayer.usedFirefist) {
                myPlayer.usedFirefist = false;
                unlockAchievement(23);
            }

        }

        // check for world specific triggers like doDialog; 
        if (World.doDialog) {
        	World.doDialog = false;
        	GUI.buttonHover=-1;
            cineBarTarget = 16;
            GameState=60;
        } else if (World.unlockStepSign>=0) {
            // activate step sign
        	GameState=20;
        	Audio.playSound(Audio.FX_SWORDHIT);
            
        } else if (World.unlockUseSign>=0) {
        	// activate use sign
        	GameState=21;
        	Audio.playSound(Audio.FX_OPENCHEST);
        	
        } else {

            // The inFade() check keeps a new fade from being started on every frame while one is
            // already running.
            if (World.doTheEnd && !inFade()) {
                initFadeOut(new FadeListener() {

                    @Override
                    public void onDone() {
                        initGameOver();
                        activePlayer.clearGamefile("hol2", isCOOP);
                        syncUpdatedUnlocks();
                        initCredits(); // load credits
                        // Set after initGameOver() and initCredits() so the flag is true whatever
                        // those calls leave in it.
                        World.doTheEnd = true; // set doTheEnd again
                    }
                });

                fadeSlow = true;
            } else if (World.exitLevel && !inFade()) {

                if (World.isArenaRoom) {
                    unlockAchievement(11);
                }

                initFadeOut(new FadeListener() {

                    @Override
                    public void onDone() {

                        int oldLevel = World.level;
                        
                        // A warp can skip several levels at once. Outside co-op the level is
                        // capped at 50, so 48 plus a warp of 5 gives 50. Co-op levels have no cap.
                        World.level +=World.warpAmountOfLevels;
                        if (World.gameType!=2) {
	                        if (World.level > 50) {
	                            World.level = 50;
	                        }
	                        if (World.level == 50) {
	                        	unlockAchievement(20);
	                        }
                        }
                        World.visualLevel = World.level;

                        // Fresh unseeded values make each new level differ from the last one.
                        World.seedX = Globals.getRandomForcedUnseeded(9999);
                        World.seedY = Globals.getRandomForcedUnseeded(9999);
                        World.seedZ = Globals.getRandomForcedUnseeded(9999);


                        // The else-if unlocks only one of these per exit, so a jump from 8 to 31
                        // unlocks 7 but not 8.
                        if (World.level >= 10 && oldLevel < 10) {
                            unlockAchievement(7);
                        } else if (World.level >= 30 && oldLevel < 30) {
                            unlockAchievement(8);
                        }

                        loadTileset();
                        // Cheat runs are never saved. Only game types 0 and 2 save, and the load
                        // count restarts at 0.
                        if (!isCheatOn) {
                            if (World.gameType == 0) {
                                activePlayer.saveGameLoadCount = 0;
                                activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
                            } else if (World.gameType == 2) {
                                activePlayer.saveGameLoadCount = 0;
                                activePlayer.saveGamefile(myWorld, myPlayer, "hol2", myPlayer2);
                            }
                        }

                        GameState = 52;
                    }
                });
            }
        }

        // Clearing the flag makes the save file get deleted only once per game over.
        if (World.isGameOver) {
            activePlayer.clearGamefile("hol2", isCOOP);
            World.isGameOver = false;
        }


    }

    /**
     * The small light sits on the side the character faces (x+15 when mirrorframe is 0, otherwise
     * x+3), and a wide glow is centred at (9,9). Both use screen coordinates.
     */
    public static final void addWizardLight(int myx, int myy, int mirrorframe) {
        if (mirrorframe == 0) {
            Light.addLight(myx + 15 - World.offsetX, myy + 8 - World.offsetY, 24, 4, 0, 0.6f, 1.0f, 0.4f);
        } else {
            Light.addLight(myx + 3 - World.offsetX, myy + 8 - World.offsetY, 24, 4, 0, 0.6f, 1.0f, 0.4f);
        }
        Light.addLight(myx + 9 - World.offsetX, myy + 9 - World.offsetY, 128, 5, 0, 0.6f, 1.0f, 1.0f);
    }

    /**
     * Direction flags are cleared before any device is read so that released keys do not stick. An
     * active console returns right after this, which leaves the player idle.
     */
    public final void handleInput() {

        myPlayer.mouseAim = false;
        myPlayer.autoAim = true;
        myPlayer.twinStick = false;
        myPlayer.leftPressed = false;
        myPlayer.rightPressed = false;
        myPlayer.downPressed = false;
        myPlayer.upPressed = false;

    	
    	if (myConsole!=null) {
    		if (myConsole.isConsoleActive()) {
    			return;
    		}
    	}

        // handle controllers
        if (World.gameType == 2) {

            // Player two defaults to twin-stick aiming with no auto-aim, while player one defaults
            // to auto-aim.
            myPlayer2.twinStick = true;
            myPlayer2.mouseAim = false;
            myPlayer2.autoAim = false;
            myPlayer2.leftPressed = false;
            myPlayer2.rightPressed = false;
            myPlayer2.downPressed = false;
            myPlayer2.upPressed = false;

            if (!myPlayer.died) {
                switch (playerControllerType1) {
                    case 0:
                        handleKeyboardMouseInput(myPlayer);
                        break;
                    case 1:
                        handleGamepadInput(myPlayer, 0);
                        break;
                    case 2:
                        handleGamepadInput(myPlayer, 1);
                        break;
                    case 3:
                        handleTouchInput(myPlayer);
                        break;
                }
            }
            if (!myPlayer2.died) {
                switch (playerControllerType2) {
                    case 0:
                        handleKeyboardMouseInput(myPlayer2);
                        break;
                    case 1:
                        handleGamepadInput(myPlayer2, 0);
                        break;
                    case 2:
                        handleGamepadInput(myPlayer2, 1);
                        break;
                    case 3:
                        handleTouchInput(myPlayer2);
                        break;
                }
            }

        } else {

            // In single player all three input sources are read in turn, and a later source
            // overwrites the aim mode and offsets set by an earlier one.
            if (!myPlayer.died) {
                handleKeyboardMouseInput(myPlayer);
                handleGamepadInput(myPlayer, 0);
                handleTouchInput(myPlayer);
            }
        }


        // Pausing works only in GameState 6, through back or gamepad 0's SPECIAL2. Locking the
        // button stops the menu from reopening while it is held.
        if (GameState == 6 && ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked))) {
            if (GameInput.backPressed) {
                GameInput.backLocked = true;
            } else {
                GameInput.gamepads[0].BUTTON_SPECIAL2locked = true;
            }
            InitPauseMenu();
        }
    }

    public final void handleKeyboardMouseInput(Player tmpPlayer) {

        // A cursor at or below zero on either axis counts as no mouse.
        if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
            tx = tmpPlayer.x - World.offsetX;
            ty = tmpPlayer.y - World.offsetY;
            tmpPlayer.mouseAim = true;
            tmpPlayer.autoAim = false;

            // The cursor distance is scaled so that 160 pixels becomes 256. A cursor 80 pixels
            // right of the player gives 128.
            tmpPlayer.stick2OffsetX = (int) (((GameInput.cursorX - tx) / 160f) * 256f);
            tmpPlayer.stick2OffsetY = (int) (((GameInput.cursorY - ty) / 160f) * 256f);

        }

        if (GameInput.keyboardPressed[GameInput.kbAction] || GameInput.mbLeft) {
            if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            }
            tmpPlayer.actionPressed = true;
        } else {
            // The action is released explicitly only in GameState 56.
            if (GameState == 56) {
                tmpPlayer.actionPressed = false;
                tmpPlayer.actionReleased = true;
            }
        }

        if (GameInput.keyboardPressed[GameInput.kbLeft]) {
            GameInput.keyboardLocked[GameInput.kbLeft] = true;
            tmpPlayer.stickOffsetX = -16;
            tmpPlayer.leftPressed = true;
        } else {
            tmpPlayer.leftLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbRight]) {
            GameInput.keyboardLocked[GameInput.kbRight] = true;
            tmpPlayer.stickOffsetX = 16;
            tmpPlayer.rightPressed = true;
        } else {
            tmpPlayer.rightLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbUp]) {
            GameInput.keyboardLocked[GameInput.kbUp] = true;
            tmpPlayer.stickOffsetY = -16;
            tmpPlayer.upPressed = true;
        } else {
            tmpPlayer.upLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbDown]) {
            GameInput.keyboardLocked[GameInput.kbDown] = true;
            tmpPlayer.stickOffsetY = 16;
            tmpPlayer.downPressed = true;
        } else {
            tmpPlayer.downLocked = false;
        }

        // Characters cannot be switched inside arena rooms. characterid toggles between 0 and 1.
        if (!World.isArenaRoom) {
            if (GameInput.keyboardPressed[kbRange] && !GameInput.keyboardLocked[kbRange]) {
                GameInput.keyboardLocked[kbRange] = true;
                tmpPlayer.characterid = 0;
                tmpPlayer.setAvatar();
            }

            if (GameInput.keyboardPressed[kbMelee] && !GameInput.keyboardLocked[kbMelee]) {
                GameInput.keyboardLocked[kbMelee] = true;
                tmpPlayer.characterid = 1;
                tmpPlayer.setAvatar();
            }
            // Scrolling up and scrolling down both just toggle the character.
            if (GameInput.scrollWheelUp) {
                GameInput.scrollWheelUp = false;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
            if (GameInput.scrollWheelDown) {
                GameInput.scrollWheelDown = false;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
            if (GameInput.keyboardPressed[kbCharswap] && !GameInput.keyboardLocked[kbCharswap]) {
                GameInput.keyboardLocked[kbCharswap] = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
        }
    }

    public final void handleGamepadInput(Player tmpPlayer, int gamepadID) {

        if (GameInput.isGamepad) {
            tmpPlayer.mouseAim = false;
            tmpPlayer.autoAim = false;
            tmpPlayer.twinStick = true;

            // left stick
            tmpPlayer.stickOffsetX = GameInput.gamepads[gamepadID].AXIS_LX >> 2;
            tmpPlayer.stickOffsetY = GameInput.gamepads[gamepadID].AXIS_LY >> 2;

            // right stick
            tmpPlayer.stick2OffsetX = GameInput.gamepads[gamepadID].AXIS_RX;
            tmpPlayer.stick2OffsetY = GameInput.gamepads[gamepadID].AXIS_RY;

            // d-pad
            if (GameInput.gamepads[gamepadID].leftPressed) {
                GameInput.gamepads[gamepadID].leftLocked = true;
                tmpPlayer.stickOffsetX = -16;
                tmpPlayer.leftPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.leftLocked = false;
            }
            if (GameInput.gamepads[gamepadID].rightPressed) {
                GameInput.gamepads[gamepadID].rightLocked = true;
                tmpPlayer.stickOffsetX = 16;
                tmpPlayer.rightPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.rightLocked = false;
            }
            if (GameInput.gamepads[gamepadID].upPressed) {
                GameInput.gamepads[gamepadID].upLocked = true;
                tmpPlayer.stickOffsetY = -16;
                tmpPlayer.upPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.upLocked = false;
            }
            if (GameInput.gamepads[gamepadID].downPressed) {
                GameInput.gamepads[gamepadID].downLocked = true;
                tmpPlayer.stickOffsetY = 16;
                tmpPlayer.downPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.downLocked = false;
            }

            if (tmpPlayer.stickOffsetX > 16) {
                tmpPlayer.stickOffsetX = 16;
            } else if (tmpPlayer.stickOffsetX < -16) {
                tmpPlayer.stickOffsetX = -16;
            }

            if (tmpPlayer.stickOffsetY > 16) {
                tmpPlayer.stickOffsetY = 16;
            } else if (tmpPlayer.stickOffsetY < -16) {
                tmpPlayer.stickOffsetY = -16;
            }

        }

        // These buttons are read even when no gamepad is flagged. In GameState 56, A holds the
        // action and releasing it sends the release; otherwise X only sets the action.
        if (GameState == 56) {
            if (GameInput.gamepads[gamepadID].BUTTON_A) {
                tmpPlayer.autoAim = true;
                GameInput.gamepads[gamepadID].BUTTON_Alocked = true;
                tmpPlayer.actionPressed = true;
            } else {
                tmpPlayer.actionPressed = false;
                tmpPlayer.actionReleased = true;
            }
        } else {
            if (GameInput.gamepads[gamepadID].BUTTON_X) {
                tmpPlayer.autoAim = true;
                GameInput.gamepads[gamepadID].BUTTON_Xlocked = true;
                tmpPlayer.actionPressed = true;
            }
        }



        // RB, LB and Y all toggle between the two characters, and each is locked so that holding
        // it switches only once.
        if (!World.isArenaRoom) {
            if (GameInput.gamepads[gamepadID].BUTTON_RB && !GameInput.gamepads[gamepadID].BUTTON_RBlocked) {
                GameInput.gamepads[gamepadID].BUTTON_RBlocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }

            if (GameInput.gamepads[gamepadID].BUTTON_LB && !GameInput.gamepads[gamepadID].BUTTON_LBlocked) {
                GameInput.gamepads[gamepadID].BUTTON_LBlocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }

            if (GameInput.gamepads[gamepadID].BUTTON_Y && !GameInput.gamepads[gamepadID].BUTTON_Ylocked) {
                GameInput.gamepads[gamepadID].BUTTON_Ylocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
        }
    }
}
