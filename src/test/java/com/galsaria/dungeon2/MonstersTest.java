/*
 * Replays cut-scenes through the developer console and then checks some monster and scenery
 * behaviour by spawning them next to the player in a normal run. It shares one game with
 * PlayJobsTest through PlayJobsTest.canvas and PlayJobsTest.newRun. The tests run in name order: a
 * and b need the game at the menu, c starts a run, and d to g reuse it while GameState is 6. Most
 * tests mark their spawned monsters deleted at the end, so the next test does not meet them.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.IntSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Avatar;
import com.galsaria.dungeon2.ai.m_Flooritem;
import com.galsaria.dungeon2.ai.m_Scenery;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.dungeon2.animations.ArenaRoom;
import com.galsaria.dungeon2.animations.Teleportation;
import com.galsaria.utils.ArcadeCanvas;

/** Cut-scenes played again from the console, then monsters and scenery in a normal run, in one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonstersTest {

	/** Plays animation id from the console twice, skipping each once its first speech line has fired. */
	static void playTwice(int id, IntSupplier speechTriggerID) throws Exception {
		// Starts the game with the console enabled only if no test in this JVM has started it yet.
		// Otherwise the existing game is used from its menu.
		if (PlayJobsTest.canvas == null) {
			PlayJobsTest.canvas = GameRun.start("nocontroller", "console");
			GameRun.toMenu();
		}
		for (int i = 0; i < 2; i++) {	// the second time starts its timeline from the first line again
			// The command is typed between backquotes, as PlayJobsTest.console does, and the
			// newline ends it.
			GameRun.type("`animation " + id + "\n`");
			GameRun.waitState(64, 5000);
			// The counter is a static field of the animation class, so it is read through the
			// supplier on every poll.
			GameRun.waitFor(() -> speechTriggerID.getAsInt() >= 1, 30000);
			GameRun.press(Keys.ESCAPE);	// skip the rest
			// Waits for INMENU before the next pass types again.
			GameRun.waitState(ArcadeCanvas.INMENU, 20000);
		}
	}

	@Test
	public void a_arenaSpeaksWhenPlayedAgain() throws Exception {
		playTwice(4, () -> ArenaRoom.speechTriggerID);
	}

	@Test
	public void b_teleportationSpeaksWhenPlayedAgain() throws Exception {
		playTwice(3, () -> Teleportation.speechTriggerID);
	}

	/** Spawns a monster on the player's tile. */
	static Monster spawnAtPlayer(int type, int subType) throws Exception {
		Monster[] m = new Monster[1];
		// Coordinates are passed negated, as in the spawnPlayer calls of these tests. The tile is
		// the player's x and y+10 divided by 16: x 100, y 70 gives tile 6, 5. The array carries
		// the monster out of the render-thread lambda.
		GameRun.onGL(() -> m[0] = Monster.getMonster(Monster.addMonster(type, -(myCanvas.myPlayer.x >> 4), -((myCanvas.myPlayer.y + 10) >> 4), subType, null, myCanvas.myWorld)));
		return m[0];
	}

	@Test
	public void c_dudeAndSoldierAvatarsTakeTheirLooks() throws Exception {
		PlayJobsTest.newRun();
		Monster dude = spawnAtPlayer(Monster.mAVATAR, m_Avatar.AV_DUDE);
		Monster soldier = spawnAtPlayer(Monster.mAVATAR, m_Avatar.AV_SOLDIER);
		// After 20 frames of updates, subType must hold the AVS_ look and no longer the AV_ type
		// that was spawned.
		GameRun.frames(20);
		assertEquals(m_Avatar.AVS_DUDE, dude.subType);
		assertEquals(m_Avatar.AVS_SOLDIER, soldier.subType);
		GameRun.onGL(() -> { dude.deleted = true; soldier.deleted = true; });
	}

	@Test
	public void d_flamerWithoutQuestIsSeen() throws Exception {
		if (ArcadeCanvas.GameState != 6) PlayJobsTest.newRun();
		Monster flamer = spawnAtPlayer(Monster.mFLAMER, 0);
		GameRun.frames(2);
		// -1 means no quest here; g's seedWith looks for blocks whose myQuestID is not -1.
		assertEquals(-1, flamer.myQuestID);
		assertTrue(flamer.visible);
		GameRun.onGL(() -> flamer.deleted = true);
	}

	@Test
	public void e_floorItemUpdatesWithNoPlayer() throws Exception {
		if (ArcadeCanvas.GameState != 6) PlayJobsTest.newRun();
		Monster bones = spawnAtPlayer(Monster.mFLOORITEM, m_Flooritem.SHARPBONES);
		// Calls update directly with null as the last argument. The test passes if no exception is
		// thrown.
		GameRun.onGL(() -> { m_Flooritem.update(bones, myCanvas.myWorld, null); bones.deleted = true; });
	}

	@Test
	public void f_shopItemStaysUntilBought() throws Exception {
		if (ArcadeCanvas.GameState != 6) PlayJobsTest.newRun();
		Monster item = spawnAtPlayer(Monster.mTREASURE, -m_Treasure.I_HEALINGPOTION);
		// Moves the player 48 pixels to the right. For the next 300 frames the item must neither
		// die nor be deleted on its own.
		GameRun.onGL(() -> myCanvas.myPlayer.spawnPlayer(-(myCanvas.myPlayer.x + 48), -myCanvas.myPlayer.y));	// out of its reach
		GameRun.frames(300);
		assertFalse(item.died || item.deleted);
		GameRun.onGL(() -> item.deleted = true);
	}

	@Test
	public void g_questBlockPushedOffItsTargetGivesBackItsCount() throws Exception {
		if (ArcadeCanvas.GameState != 6) PlayJobsTest.newRun();
		World w = myCanvas.myWorld;
		// The block needs open tiles on both sides: the player stands to the right, and the block
		// needs room to move left.
		Monster block = PlayJobsTest.seedWith(m -> m.myType == Monster.mSCENERY && m.aiState == m_Scenery.aiPushable && m.myQuestID != -1
				&& !w.isSolid(m.startX - 1, m.startY) && !w.isSolid(m.startX + 1, m.startY));
		int bx = block.startX, by = block.startY, quest = block.myQuestID;
		if (myCanvas.myPlayer.characterid == 0) GameRun.press(Keys.Z);	// the fighter moves heavy blocks
		int[] target = new int[1];
		GameRun.onGL(() -> {
			// With the target tile written under the block, target[0] records the quest count
			// while the block stands on its target.
			w.putRendermap(bx, by, 105);	// the block stands on a target tile
			target[0] = w.getQuestTarget(quest);
			// The player goes to (bx*16+14, by*16-8), just right of the block; for bx 10 the x is
			// 174.
			myCanvas.myPlayer.spawnPlayer(-((bx << 4) + 14), -((by << 4) - 8));	// right of it
		});
		// Waits until the camera no longer takes over, so the key press is not lost.
		PlayJobsTest.until(() -> !w.CameraTakeOver, 10000);
		// LEFT is held until the block moves. The finally releases it even after a timeout, so
		// later tests do not start with the key down.
		GameRun.onGL(() -> GameInput.myProcessor.keyDown(Keys.LEFT));
		try {
			PlayJobsTest.until(() -> block.startX == bx - 1, 10000);
		} finally {
			GameRun.onGL(() -> GameInput.myProcessor.keyUp(Keys.LEFT));
		}
		// One tile to the left, off the target, the count rises by one; for example, 2 before
		// becomes 3.
		assertEquals(target[0] + 1, w.getQuestTarget(quest));
	}
}
