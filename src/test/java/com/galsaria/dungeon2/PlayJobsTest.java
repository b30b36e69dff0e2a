/*
 * Plays one normal run through shop, chest, level exits, death and the level-50 ending, driving
 * the game with key presses and developer-console commands. The static canvas is shared with
 * MonstersTest. newRun starts the game only once; after that it returns to the menu (4) and picks
 * normal mode and two members again. The helpers read game state only inside GameRun.onGL, and
 * until() also skips any first-time animation (64) that would otherwise stall a wait. The tests
 * run in name order, and many reuse the run the previous one left in play (6).
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Kingloot;
import com.galsaria.dungeon2.animations.GameOver;
import com.galsaria.utils.ArcadeCanvas;

/** Shop, magic signs, continuing a saved run, game over and the end, in one game by keyboard. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {
	/**
	 * Null until newRun or MonstersTest.playTwice starts the game; after that both reuse it.
	 */
	static myCanvas canvas;

	static int state() { return ArcadeCanvas.GameState; }

	/** From wherever the last test left the game to a new normal run in play (6). */
	static void newRun() throws Exception {
		if (canvas == null) {
			canvas = GameRun.start("nocontroller", "console");
			GameRun.toMenu();
		} else if (state() != 4) GameRun.onGL(() -> canvas.initMenu());
		GameRun.waitState(4, 20000);
		GameRun.press(Keys.X);	// 开始, or 新游戏 and then 是 (62) when a save exists
		if (state() == 62) GameRun.press(Keys.X);
		GameRun.waitState(58, 5000);
		GameRun.press(Keys.X);	// 普通
		GameRun.waitState(55, 5000);
		// The two presses pick the two party members.
		GameRun.press(Keys.X);
		GameRun.press(Keys.X);
		GameRun.waitState(6, 60000);
	}

	/**
	 * Waits for play (6) again, because commands such as seed and level rebuild the level.
	 */
	static void console(String line) throws Exception {
		GameRun.type("`" + line + "\n`");
		GameRun.waitState(6, 60000);
	}

	/** Waits until the condition holds between two frames, skipping a first-time animation (64). */
	static void until(BooleanSupplier condition, long timeoutMs) throws Exception {
		// The deadline is checked only after a failed check, so the condition gets at least one
		// try even with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		boolean[] done = new boolean[1];
		while (true) {
			// The condition runs on the render thread, so it reads a finished frame; the array
			// carries the answer out of the lambda.
			GameRun.onGL(() -> done[0] = condition.getAsBoolean());
			if (done[0]) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; GameState=" + state());
			// A first-time animation (64) stops play. After 20 frames ESCAPE skips it, and the
			// loop then checks again.
			if (state() == 64) {
				GameRun.frames(20);
				GameRun.press(Keys.ESCAPE);
				GameRun.waitFor(() -> state() != 64, 10000);
			}
		}
	}

	static Monster find(Predicate<Monster> p) throws Exception {
		Monster[] found = new Monster[1];
		// Returns the first matching live monster in monsterList order, skipping null, deleted and
		// dead entries. Returns null if none matches.
		GameRun.onGL(() -> { for (Monster m : Monster.monsterList) if (m != null && !m.deleted && !m.died && p.test(m)) { found[0] = m; return; } });
		return found[0];
	}

	/** The first of the fixed seeds 1 2 k whose level has such a monster. */
	static Monster seedWith(Predicate<Monster> p) throws Exception {
		// Tries seeds 1 2 1 up to 1 2 100. Each one rebuilds the level, so the level left in play
		// is the first that matches.
		for (int k = 1; k <= 100; k++) {
			console("seed 1 2 " + k);
			Monster m = find(p);
			if (m != null) return m;
		}
		throw new AssertionError("no seed gives it");
	}

	/** Puts the player on a floor spot whose centre is 10 to 18 pixels from (x, y) on each axis. */
	static void placeNear(int x, int y) throws Exception {
		GameRun.onGL(() -> {
			// Tries 12 spots: below, then above, at 18 and then 10 pixels, each centred, right and
			// left. For x 100, y 60 the first spot is px 92, py 68.
			for (int dy : new int[] { 18, -18, 10, -10 }) for (int dx : new int[] { 0, 10, -10 }) {
				int px = x - 8 + dx, py = y - 10 + dy;
				// The test point is (px+9, py+14); for the example above that is tile 6, 5. The
				// first open spot wins.
				if (!myCanvas.myWorld.isSolid((px + 9) >> 4, (py + 14) >> 4)) { myCanvas.myPlayer.spawnPlayer(-px, -py); return; }
			}
			throw new AssertionError("no floor by " + x + "," + y);
		});
		until(() -> !myCanvas.myWorld.CameraTakeOver, 10000);	// the camera shows a new level's sights first
		GameRun.frames(5);
	}

	/** Stands on this level's exit and waits for the next one. */
	static void takeExit() throws Exception {
		// Read before moving, so the wait knows which level to expect, for example 2 from level 1.
		int next = World.level + 1;
		// The exit is found as a door of subType 21 whose aiCountdown is 1.
		Monster exit = find(m -> m.myType == Monster.mDOOR && m.subType == 21 && m.aiCountdown == 1);
		// Puts the player on the door, 4 pixels above its y.
		GameRun.onGL(() -> myCanvas.myPlayer.spawnPlayer(-exit.x, -(exit.y - 4)));
		until(() -> World.level == next && state() == 6, 60000);
	}

	@Test
	public void a_quitAndContinueTheSavedRun() throws Exception {
		newRun();
		takeExit();	// the run is saved on the way to level 2
		GameRun.press(Keys.ESCAPE);
		GameRun.waitState(54, 5000);
		GameRun.press(Keys.DOWN);
		GameRun.press(Keys.DOWN);
		GameRun.press(Keys.X);	// 退出
		GameRun.waitState(61, 5000);
		GameRun.press(Keys.X);	// 是
		GameRun.waitState(4, 5000);
		// After the quit, a saved run must exist under hol2.
		assertTrue(myCanvas.activePlayer.hasSavedGamefile("hol2", false));

		GameRun.onGL(() -> World.level = 1);	// so level 2 can only come from the save
		GameRun.press(Keys.X);	// 继续, the first button when a save exists
		GameRun.waitState(6, 60000);
		assertEquals(2, World.level);
	}

	@Test
	public void b_deathEndsTheRunAndSavesRankXp() throws Exception {
		if (state() != 6) newRun();
		while (World.level < 3) takeExit();	// rank XP needs a level above rank + 1
		// With life 1 and invincibleCount 0, the 100-point hit kills at once.
		GameRun.onGL(() -> { myCanvas.myPlayer.life = 1; myCanvas.myPlayer.invincibleCount = 0; myCanvas.myPlayer.hit(100, myCanvas.myWorld); });
		until(() -> state() == 64 && myCanvas.animation instanceof GameOver, 20000);
		GameRun.frames(20);
		GameRun.press(Keys.X);
		GameRun.waitState(4, 20000);
		Properties saved = new Properties();
		// Reads the preferences file back from disk as XML, so the check sees what was written,
		// not the game's memory.
		try (FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.prefs/hol2")) { saved.loadFromXML(in); }
		assertEquals("level 3 at rank 1 gives 15 XP", "15", saved.getProperty("plxpptsc"));
		// The death also removes the saved run.
		assertFalse(myCanvas.activePlayer.hasSavedGamefile("hol2", false));
	}

	@Test
	public void c_shopItemIsBoughtForItsPrice() throws Exception {
		newRun();
		// Shop items are treasures whose subType is the item id negated; subType -7 is item 7.
		Monster item = seedWith(m -> m.myType == Monster.mTREASURE && m.subType < 0);
		int id = -item.subType;
		// Coins are set to the price (strength) plus 5, so buying leaves exactly 5; a price of 30
		// gives 35 and then 5.
		GameRun.onGL(() -> World.coins = item.strength + 5);
		placeNear(item.x + (item.w >> 1), item.y + (item.h >> 1));
		GameRun.press(Keys.X);
		// 60 is the buy question.
		GameRun.waitState(60, 5000);
		GameRun.press(Keys.X);	// 是
		GameRun.waitState(6, 5000);
		assertEquals(5, World.coins);
		assertTrue(myCanvas.myPlayer.hasItem(id, true));
	}

	@Test
	public void d_afterlifeChestGivesAContinueThatSavesFromDeath() throws Exception {
		if (state() != 6) newRun();
		GameRun.onGL(() -> myCanvas.myPlayer.continueStep = 3);	// three pieces found: the next makes a continue
		// one with floor below it, where placeNear looks first
		Monster chest = seedWith(m -> m.myType == Monster.mSCENERY && m.subType == 34 && !myCanvas.myWorld.isSolid((m.x + (m.w >> 1)) >> 4, ((m.y + (m.h >> 1)) >> 4) + 1));
		if (myCanvas.myPlayer.characterid == 0) GameRun.press(Keys.Z);	// the fighter's swing opens chests
		placeNear(chest.x + (chest.w >> 1), chest.y + (chest.h >> 1));
		// X is held, not tapped, so the game sees it down on every frame until the unlock screen
		// (20). The finally always releases it.
		GameRun.onGL(() -> GameInput.myProcessor.keyDown(Keys.X));
		try {
			GameRun.waitState(20, 15000);	// the unlock screen for the fourth piece
		} finally {
			GameRun.onGL(() -> GameInput.myProcessor.keyUp(Keys.X));
		}
		// The fourth piece has become one continue.
		assertEquals(1, myCanvas.myPlayer.continueCount);
		long end = System.currentTimeMillis() + 5000;
		while (state() == 20 && System.currentTimeMillis() < end) GameRun.press(Keys.X);	// taken after its count-down
		assertEquals(6, state());

		// The same lethal hit as in b, now met by the continue: state 21 first, then play again at
		// full life.
		GameRun.onGL(() -> { myCanvas.myPlayer.life = 1; myCanvas.myPlayer.invincibleCount = 0; myCanvas.myPlayer.hit(100, myCanvas.myWorld); });
		until(() -> state() == 21, 5000);	// the continue is used: its sign grows for 18 frames
		until(() -> state() == 6, 5000);
		assertFalse(myCanvas.myPlayer.died);
		assertEquals(0, myCanvas.myPlayer.continueCount);
		assertEquals(myCanvas.myPlayer.maxLife, myCanvas.myPlayer.life);
	}

	@Test
	public void e_kingLootOnLevel50EndsInTheCredits() throws Exception {
		if (state() != 6) newRun();
		console("level 50");
		Monster king = find(m -> m.myType == Monster.mKingloot);
		// Stands 16 pixels below his centre; the wait then requires his aiState to become
		// aiKLootAnimation.
		placeNear(king.x + (king.w >> 1), king.y + (king.h >> 1) + 16);
		until(() -> king.aiState == m_Kingloot.aiKLootAnimation, 5000);
		// his speech runs 3150 frames: skip to its end
		GameRun.onGL(() -> m_Kingloot.speechTriggerID = m_Kingloot.speechTriggers.length);
		GameRun.waitState(65, 20000);
	}

	@Test
	public void f_monsterFloorFlameBurnsItsLoop() throws Exception {
		if (state() != 6) newRun();
		Player p = myCanvas.myPlayer;
		int[] slot = new int[2];
		GameRun.onGL(() -> {
			// A monster fireball from 64 pixels right of the player, aimed at the player, with
			// FireOnFloor. The slot and UID are kept to detect reuse of the slot.
			slot[0] = Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bFIREBALL, p.x + 64, p.y, Bullets.FireOnFloor, p.x, p.y, myCanvas.myWorld);
			slot[1] = Bullets.bulletList[slot[0]].UID;
		});
		GameRun.frames(3);
		Bullets flame = Bullets.bulletList[slot[0]];
		// The same UID in the same slot after 3 frames means the bullet was not removed and its
		// slot was not given to another bullet.
		assertEquals(slot[1], flame.UID);
		assertFalse(flame.deleted);
	}

	@Test
	public void g_magicBookLastsByItsHoldersIntelligence() throws Exception {
		if (state() != 6) newRun();
		Player p = myCanvas.myPlayer;
		int[] life = new int[1];
		GameRun.onGL(() -> {
			// setAvatar is called after the party is changed and before the inventory is cleared
			// and the item is given.
			p.characterParty[0] = 2;	// the wizard, intelligence 5
			p.characterParty[1] = 3;
			p.characterid = 0;
			p.setAvatar();
			p.clearInventoryItems(0);
			World.foundMagicBooks[0] = 4;
			p.giveItem(20, -1, -1, myCanvas.myWorld);
			// Reads the max life of the slot holding item 20 for character 0; with intelligence 5
			// that is 200 + 80 = 280.
			life[0] = p.characterItemsLifeMax[0][p.getItemIdx(20)];
		});
		assertEquals("200 plus 16 for each point of intelligence", 200 + 16 * 5, life[0]);
	}
}
