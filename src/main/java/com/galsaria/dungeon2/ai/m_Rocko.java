/*
 * Runs a rock monster that hops toward the player, slams down with a screen shake and a ring of
 * rock-debris bullets, rests, and repeats. update runs the state machine once per frame and calls
 * initRockoJump to start each hop. hit removes energy, and at zero it only switches to
 * aiRockoDied, so update's next run fires the death bullets and rewards. A quest instance stays
 * hidden until the players enter its room, then starts at once and adds magic doors at the room's
 * exit and entry.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Rocko
{
	/**
	 * The plain spawn waits 16 frames in the attack state after it is noticed before its first
	 * hop.
	 */
	public static final void init(Monster monster)
	{
		monster.w = 24;
		monster.h = 24;
		monster.x -= 4;
		monster.y -= 13;
		
		monster.monsterIDX = 7;
		monster.targetX = monster.x;
		monster.targetY = monster.y;
		if (monster.myQuestID!=-1)
		{
			monster.aiState = aiRockoQuestIdle;
			monster.visible = false;
		}
		else
		{
			monster.aiState = aiRockoIdle;
			monster.aiCountdown = 16;
			monster.visible = false;
		}
		monster.xOffset = 235;
		monster.yOffset = 0;
		monster.dangerLevel = 70;
		monster.energy = 600 + monster.myRandom(32);
		monster.strength = 10;
	}

	public static final boolean hit(Monster monster, Bullets myBullet, World myWorld)
	{
		boolean hitTaken = true;
		int locI = 0;

		// A shot is ignored in a dark zone, during the 2-frame hit delay, once aiState is 900 or
		// higher, and during the quest wait.
		if ((!monster.inDarkZone) && (monster.aiState<900) && (monster.hitDelay<=0) && (monster.aiState!=aiRockoQuestIdle))
		{
			monster.hitFlashCounter = 2;
			monster.hitDelay = 2;

			// A 40-energy bullet deals 40 at power type 2, or 10 at type 3 (which also removes the
			// bullet), or 20 at any other type.
			switch (myBullet.bulletPowerType) {
				case 2:
					locI = myBullet.energy;
				break;

				case 3:
					locI = myBullet.energy>>2;
					myBullet.died = true;
				break;

				default:
					locI = myBullet.energy>>1;
			}

			monster.energy -= locI;

			if (monster.energy<=0)
			{
				monster.myPlayerid = myBullet.myOwner;
				// The loop runs myRandom(3) + 3 times and adds two debris effects each pass.
				locI = monster.myRandom(3) + 3;
				while (--locI>=0)
				{
					FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
					FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
				}

				// Only owners below 5 get XP and life, and only owners up to 3 signal a kill. The
				// score is dangerLevel / 4 + 10, which is 27 here.
				if (myBullet.myOwner<5)
				{
					Player.playerList[myBullet.myOwner].addXPPercent(monster.x, monster.y, 10, myWorld);
					Player.playerList[myBullet.myOwner].addLifePercent(8, monster.x, monster.y);
				}
				World.monsterSlayed++;
				myWorld.addScore((monster.dangerLevel>>2) + 10, monster.x, monster.y);
				monster.aiState = aiRockoDied;

				if (myBullet.myOwner<=3)
				{
					World.signalKill(monster);
				}

				return hitTaken;
			}
			else
			{
				if ((locI>0) && ((World.worldAge % 3)==0))
				{
					FX.addFX(FX.fPLUME, monster.x, monster.y-4, -locI, myWorld);
				}
			}
		}
		else
		{
			hitTaken = false;
		}


		return hitTaken;
	}

	public static final void update(Monster monster, World myWorld, Player tmpPlayer, Boolean hitPlayer)
	{
		int locI = 0;
		if (monster.fireDelay>0)
		{
			monster.fireDelay--;
		}
		// The debris ring starts at myRandom(45) degrees and steps by 24, so a start of 10 fires
		// 15 bullets. A quest kill lowers the quest target and gives item 0 once the target
		// reaches zero; any other kill drops 4 treasures.
		if (monster.aiState==aiRockoDied)
		{

			monster.died = true;
			World.doExplodeSound = true;
			locI = monster.myRandom(45);
			while (locI<360)
			{
				Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bROCKDEBRI, monster.x + 12, monster.y + 23, locI, monster.x, monster.y, myWorld);
				locI += 24;
			}

			if (monster.myQuestID!=-1)
			{
				myWorld.decreaseQuestTarget(monster.myQuestID);
				if (myWorld.getQuestTarget(monster.myQuestID)<=0)
				{
					tmpPlayer.giveItem(0, monster.x, monster.y, myWorld);
				}
			}
			else
			{
				locI = 4;
				while (--locI>=0)
				{
					Monster.addMonster(Monster.mTREASURE, monster.x + (monster.w>>1) - 4, monster.y + monster.h - 4, 31, null, myWorld);
				}
			}

			return;
		}

		if ((tmpPlayer.hasFreeze()) && (monster.aiState!=aiRockoQuestIdle))
		{
			return;
		}

		// The sprite row turns toward the player's centre and stays the same when both centres
		// line up.
		if (tmpPlayer.x+8<monster.x + 12)
		{
			monster.yOffset = 25;
		}
		else if (tmpPlayer.x+8>monster.x + 12)
		{
			monster.yOffset = 0;
		}

		switch (monster.aiState)
		{
			case aiRockoIdle:
				if (monster.playerNear(tmpPlayer, 78))
				{
					monster.visible = true;
					monster.aiState = aiRockoAttack;
				}
			break;

			case aiRockoQuestIdle:
				monster.visible = false;
				// In co-op both players must be in the room.
				if ((Player.playerList[0].isInRoom(World.roomList[monster.myRoomID])) &&
					(
					(World.gameType!=World.gameTypeCOOP) || ((World.gameType==World.gameTypeCOOP) && (Player.playerList[1].isInRoom(World.roomList[monster.myRoomID])))
					)
					)
				{
					monster.aiCountdown = 1;
					monster.visible = true;
					Audio.playSound(Audio.FX_MINIBOSS);
					tmpPlayer.increaseDanger(400);
					initRockoJump(monster, tmpPlayer);
					myWorld.setCameraTakeOver(monster.x, monster.y, 96);
					myWorld.setCameraQuest(monster.myQuestID);
					myWorld.setMessage(53, "", 3);

					myWorld.addMagicDoorAtExit(World.roomList[monster.myRoomID], monster.myQuestID);
					myWorld.addMagicDoorAtEntry(World.roomList[monster.myRoomID], monster.myQuestID);
				}
			break;

			case aiRockoDelay:
				// Each active state adds this monster's energy into the shared boss-energy total.
				World.monsterBossEnergy += monster.energy;
				World.monsterBossEnergyMax = monster.memoryEnergy;
				if (monster.aiCountdown>0)
				{
					monster.aiCountdown--;
				}
				else
				{
					monster.aiState = aiRockoAttack;
				}
			break;

			case aiRockoAttack:
				World.monsterBossEnergy += monster.energy;
				World.monsterBossEnergyMax = monster.memoryEnergy;
				if (monster.aiCountdown>0)
				{
					monster.aiCountdown--;
				}
				else
				{
					monster.aiCountdown = 0;
					initRockoJump(monster, tmpPlayer);
				}
			break;

			case aiRockoJump:
				World.monsterBossEnergy += monster.energy;
				World.monsterBossEnergyMax = monster.memoryEnergy;
				monster.doVertical(myWorld);
				// If a wall stops the vertical move, the current height becomes the landing
				// height.
				if (monster.hitWall)
				{
					monster.targetY = monster.y;
				}
				monster.doHorizontal(myWorld);

				// From -64, the speed goes -48, -32, -16, 0, 16 and up, stopping at 64.
				if (monster.ySpeed<64)
				{
					monster.ySpeed += 16;
				}
				// Landing also needs a speed of zero or more, so the rising half of a hop never
				// ends it. floatY holds y times 16.
				if ((monster.y>=monster.targetY) && (monster.ySpeed>=0))
				{
					// we hit the ground
					monster.y = monster.targetY;
					monster.floatY = (monster.y << 4);

					monster.aiCountdown = 64;
					monster.aiState = aiRockoThump;
					monster.xOffset = 283;
					if (monster.onScreen)
					{
						World.worldShake = 16;
						locI = 0;
						while (locI<360)
						{
							FX.addFX(FX.fDUST, monster.x + 12, monster.y + 20, locI, myWorld);
							locI += 36;
						}
						Audio.playSoundPitched(Audio.FX_EXPLODE2);
					}

					// The debris bullets fire even when the rock is off screen.
					locI = monster.myRandom(45);
					while (locI<360)
					{
						Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bROCKDEBRI, monster.x + 12, monster.y + 23, locI, monster.x, monster.y, myWorld);
						locI += 24;
					}
				}
			break;

			case aiRockoThump:
				World.monsterBossEnergy += monster.energy;
				World.monsterBossEnergyMax = monster.memoryEnergy;
				if (monster.aiCountdown>0)
				{
					monster.aiCountdown--;
				}
				else
				{
					// After 96 frames here, aiRockoAttack finds the countdown at 0 and hops on the
					// next frame.
					monster.aiState = aiRockoDelay;
					monster.xOffset = 235;
					monster.aiCountdown = 96;
				}
				if (monster.onScreen)
				{
					World.worldShake = 16;
				}
			break;

		}

		monster.signalPlayers(myWorld);
		// Contact hurts the player except while the rock is landed or resting.
		if ((hitPlayer) && (monster.aiState!=aiRockoDelay) && (monster.aiState!=aiRockoThump))
		{
			tmpPlayer.hit(monster.strength, myWorld);
		}

		if ((monster.onScreen) && (World.SpriteSet==World.setWATER))
		{
			if (((World.worldAge % 14)==0) && ((monster.xSpeed!=0) || (monster.ySpeed!=0)))
			{
				FX.addFX(FX.fWATERRIPPLE, monster.x+7, monster.y+14, 3, myWorld);
				FX.addFX(FX.fWATERRIPPLE, monster.x+11, monster.y+14, 1, myWorld);
			}
		}
	}

	/**
	 * The landing height moves 8 toward the player's y, and xSpeed is 16 toward the player's x.
	 * Either stays unchanged or zero when the two are level.
	 */
	public static final void initRockoJump(Monster monster, Player tmpPlayer)
	{
		monster.ySpeed = -64;
		monster.aiState = aiRockoJump;
		monster.xOffset = 259;
		monster.targetY = monster.y;
		monster.targetX = monster.x;

		if (tmpPlayer.y>monster.y)
		{
			monster.targetY += 8;
		}
		else if (tmpPlayer.y<monster.y)
		{
			monster.targetY -= 8;
		}

		monster.xSpeed = 0;
		if (tmpPlayer.x>monster.x)
		{
			monster.xSpeed = 16;
		}
		else if (tmpPlayer.x<monster.x)
		{
			monster.xSpeed = -16;
		}

	}


	public static final int aiRockoIdle = 0;
	public static final int aiRockoDelay = 1;
	public static final int aiRockoAttack = 2;
	public static final int aiRockoJump = 3;
	public static final int aiRockoThump = 4;
	public static final int aiRockoQuestIdle = 5;
	public static final int aiRockoDied = 999;
}
