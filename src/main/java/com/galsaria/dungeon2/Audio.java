/*
 * Static sound manager: preLoadassets queues every effect file on an AssetManager, and initSounds
 * then fetches them (or loads them directly) into soundEffects by index and opens two looping
 * music tracks. Effects play at SoundVolume/10 and do nothing when useSFX is false, and the flamer
 * and footstep loops are tracked by id so only one of each runs. Music volumes are set as targets
 * through setMusicVolumes, moved toward those targets step by step in handleCrossFade, and pushed
 * to the tracks by updateVolumes. initSounds must run before any play call, since soundEffects
 * starts out full of nulls.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Audio {
	public static String soundFormat=".mp3";
	public static String soundRoot="audio/";
	/**
	 * Current and target music volumes, as passed to Music.setVolume; handleCrossFade moves each
	 * current value toward its target.
	 */
	public static float calmMusicVolume=0;public static float calmMusicTargetVolume=0;
	public static float fightMusicVolume=0;public static float fightMusicTargetVolume=0;
	
	/**
	 * Each FX_ value indexes both soundEffectFile and soundEffects, so it must match the position
	 * of its file name; FX_MAX (66) sizes the array.
	 */
	public static int FX_SPLASH=0,FX_JINGLESECRET=1,FX_WOODDEBRI=2,FX_WOODHIT=3,FX_FOOTSTEPS=4,FX_SKULLBITE=5,FX_ARROWHIT=6,FX_ARROWSHOOT=7,FX_SMALLSPLAT=8,FX_GATELOCKED=9;
	public static int FX_GATEOPEN=10,FX_HAMMERHIT=11,FX_HAMMERHIT2=12,FX_SWORDHIT=13,FX_DEBRISTONES=14,FX_PICKUP=15,FX_PICKUPCOIN=16,FX_FIREBALL=17,FX_UIAPPEAR=18,FX_UIDISAPPEAR=19;
	public static int FX_DIRTDEBRI=20,FX_EXPLODE1=21,FX_EXPLODE2=22,FX_PUSHSTONE=23,FX_THROW=24,FX_SPIKE=25,FX_CYCLOP=26,FX_BIGDEATH=27,FX_WHOOSH1=28,FX_WHOOSH2=29;
	public static int FX_VASESMASH=30,FX_FLAMER=31,FX_MINOTAUR=32,FX_MINOTAURWALK=33,FX_BIGPAIN=34,FX_FEMALEHURT=35,FX_MALEHURT=36,FX_ELFSECRET=37,FX_VALSECRET=38,FX_WIZSECRET=39;
	public static int FX_WARSECRET=40,FX_GAMEOVER=41,FX_CHIMEPICKUP=42,FX_TELEPORT=43,FX_EXIT=44,FX_FART=45,FX_SKULLKING=46,FX_RAZERMOVE=47,FX_GORESPLAT=48,FX_MIMICLAUGH=49;
	public static int FX_GHOULSHOOT=50,FX_MINIBOSS=51,FX_UIUNLOCK=52,FX_OPENCHEST=53,FX_CHAT1=54,FX_CHAT2=55,FX_QUESTCOMPLETED=56,FX_YOUDIED=57,FX_DEATHIMMINENT=58,FX_ELFLEVELUP=59;
	public static int FX_WARLEVELUP=60,FX_WIZLEVELUP=61,FX_VALLEVELUP=62,FX_MALEEFFORT=63,FX_FEMALEEFFORT=64,FX_THUNDER=65,FX_MAX=66;
	
	/**
	 * Base names only: the full path is soundRoot + name + soundFormat, so index 0 becomes
	 * audio/fxsplash.mp3. The loading loops run over this array's length, not FX_MAX.
	 */
	public static String[] soundEffectFile={"fxsplash","fx_jinglesecret","fx_wooddebri","fx_woodhit","fx_footsteps","fx_skullbite","fx_arrowhit","fx_arrowshoot","fx_smallsplat","fx_gatelocked"
		,"fx_gateopen","fx_hammerhit","fx_hammerhit2","fx_swordhit","fx_debristones","fx_pickup","fx_pickupcoin","fx_fireball","fx_uiappear","fx_uidisappear"
		,"fx_dirtdebri","fx_explode01","fx_explode02","fx_pushstone","fxthrow","fx_spike","fx_cyclop","fx_bigdeath","fx_whoosh01","fx_whoosh02"
		,"fx_vasesmash","fx_flamer","fx_minotaur","fx_minotaurwalk","fx_bigpain","fx_femalehurt","fx_malehurt","fx_elfsecret","fx_valsecret","fx_wizsecret"
		,"fx_warsecret","fx_gameover","fx_chimepickup","fx_teleport","fx_exit","fx_fart","fx_skullking","fx_razermove","fx_goresplat02","fx_mimiclaugh"
		,"fx_ghoulshoot","fx_miniboss","fx_uiunlock","fx_openchest","fxchat1","fxchat2","fx_questcompleted","fx_youdied","fx_deathimminent","fx_elflevel"
		,"fx_warlevel","fx_wizlevel","fx_vallevel","fx_male_effort","fx_female_effort","fx_thunder"};
	public static Sound[] soundEffects=new Sound[FX_MAX];
	/**
	 * Effects use SoundVolume/10, so a value of 10 plays at 1.0; music uses MusicVolume/1000 times
	 * a per-track factor.
	 */
	public static int MusicVolume=0;
	public static int SoundVolume=0;
	public static int AmbientVolume=0;
	public static boolean useMusic;
	public static boolean useSFX;
	
	/**
	 * Ids of the currently looping flamer and footstep instances, or -1 when none is running.
	 */
	private static long myFlamerID=-1;
	private static long myFootSteps=-1;
	
	public static Music calmGameMusic;
	public static Music fightGameMusic;
	
	
	public final static void preLoadassets(AssetManager assets){
		for (int i=0;i<soundEffectFile.length;i++) {
			assets.load(soundRoot+soundEffectFile[i]+soundFormat, Sound.class);
		}
		
	}
	
	/**
	 * Passing true requires preLoadassets to have been called and the AssetManager to have
	 * finished loading, because AssetManager.get throws for assets that are not loaded.
	 */
	public static void initSounds(AssetManager assets,boolean usePreloadedFX){
		Globals.debug("Audio initialised");
		
		if (usePreloadedFX) {
			for (int i=0;i<soundEffectFile.length;i++){
				soundEffects[i]=assets.get(soundRoot+soundEffectFile[i]+soundFormat, Sound.class);
			}				
		}else{
			for (int i=0;i<soundEffectFile.length;i++){
				soundEffects[i]= Gdx.audio.newSound(Gdx.files.internal(soundRoot+soundEffectFile[i]+soundFormat));
			}				
		}
		
		// Music is always streamed through newMusic and never goes through the AssetManager.
		calmGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune1"+soundFormat));
		fightGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"battletune"+soundFormat));
		
		calmGameMusic.setLooping(true);
		fightGameMusic.setLooping(true);
		
	}
	
	public final static void playRandomHitsound() {
		// Only results 0 and 1 play a sound; any other result plays nothing.
		switch(Globals.getRandomForcedUnseeded(8)) {
			case 0: playSoundPitched(FX_HAMMERHIT);break;
			case 1: playSoundPitched(FX_HAMMERHIT2);break;
		}
	}
	
	public final static void playSecretSoundForPlayer(int forID) {		
		// An avatarid matching none of the four character constants plays no sound.
		switch(Player.playerList[forID].avatarid) {
			case Globals.CHAR_ELF: playSound(FX_ELFSECRET);break;
			case Globals.CHAR_WARRIOR: playSound(FX_WARSECRET);break;
			case Globals.CHAR_WIZARD: playSound(FX_WIZSECRET);break;
			case Globals.CHAR_VALKYRIE: playSound(FX_VALSECRET);break;				
		}		
		
		
	}
	
	/**
	 * Returns the instance id from Sound.play, or -1 when effects are off; the id lets a caller
	 * stop or adjust that instance.
	 */
	public final static long playSound(int soundID){
		long soundIndex=-1;
		if (useSFX) {
			soundIndex=soundEffects[soundID].play(SoundVolume/10f);
		}
		return soundIndex;
	}
	
	public final static long playSoundPitched(int soundID){
		long soundIndex=-1;
		if (useSFX) {
			soundIndex=soundEffects[soundID].play(SoundVolume/10f);
			// Pitch is (70 + random)/100, so a random value of 10 gives 0.80.
			soundEffects[soundID].setPitch(soundIndex, (70+Globals.getRandomForcedUnseeded(32))/100f);  
		}
		return soundIndex;
	}	
	
	public final static void playFlaming() {
		//only loop one sound at the same time
		if (useSFX && myFlamerID==-1){
			myFlamerID=soundEffects[FX_FLAMER].loop(SoundVolume/10f);
			soundEffects[FX_FLAMER].setPitch(myFlamerID, (88+Globals.getRandomForcedUnseeded(16))/100f); 
		}
	}
	
	public final static void stopFlaming() {
		// Doesn't check useSFX, so a loop started before effects were turned off can still be
		// stopped.
		if (myFlamerID!=-1){
			soundEffects[FX_FLAMER].stop(myFlamerID);
			myFlamerID=-1;
		}
	}
	
	public final static void doFootSteps() {
		//only loop one sound at the same time
		if (useSFX && myFootSteps==-1){
			myFootSteps=soundEffects[FX_FOOTSTEPS].loop(SoundVolume/10f);
			soundEffects[FX_FOOTSTEPS].setPitch(myFootSteps, (88+Globals.getRandomForcedUnseeded(16))/100f);
		}
	}	
	
	public final static void stopFootSteps() {
		if (myFootSteps!=-1){
			soundEffects[FX_FOOTSTEPS].stop(myFootSteps);
			myFootSteps=-1;
		}
	}	
	

	/**
	 * Stops only the two music tracks; effect loops tracked by myFlamerID and myFootSteps keep
	 * running and keep their ids.
	 */
	public final static void stopAllSounds() {
		if (calmGameMusic!=null){
			calmGameMusic.stop();
		}
		if (fightGameMusic!=null){
			fightGameMusic.stop();
		}		
	}
	
	/**
	 * Volume is MusicVolume/1000*factor, so MusicVolume 5 with calmVolume 100 gives 0.5. It sets
	 * the tracks directly without updating calmMusicVolume or fightMusicVolume, so the next
	 * handleCrossFade overwrites it with the tracked values.
	 */
	public final static void playBackgroundMusic(int calmVolume,int fightVolume) {
		if (useMusic) {
			if (calmGameMusic!=null){
				calmGameMusic.play();
				calmGameMusic.setVolume(MusicVolume/1000f*calmVolume);
			}
			if (fightGameMusic!=null){
				fightGameMusic.play();
				fightGameMusic.setVolume(MusicVolume/1000f*fightVolume);
			}
		}
	}
	
	public final static void setMusicVolumes(int calmVolume,int fightVolume,boolean forceInstant) {
		if (useMusic) {
			calmMusicTargetVolume=MusicVolume/1000f*calmVolume;
			fightMusicTargetVolume=MusicVolume/1000f*fightVolume;
			
			// forceInstant skips the fade by copying targets to current and applying them now;
			// otherwise the change shows only as handleCrossFade is called repeatedly.
			if (forceInstant) {
				calmMusicVolume=calmMusicTargetVolume;
				fightMusicVolume=fightMusicTargetVolume;
				updateVolumes();
			}
		}
	}
	
	/**
	 * Each call moves each track by one step, so it has to be called repeatedly. For example, calm
	 * music falling from 0.5 to 0 takes 7 calls at 0.082 (the 7th clamps), while rising back takes
	 * 9 calls at 0.062.
	 */
	public final static void handleCrossFade() {
		// calm music fades out fast and in slow, fight music the other way around
		float fadeFast=0.082f;
		float fadeSlow=0.062f;
		
		if (calmMusicVolume>calmMusicTargetVolume) {
			calmMusicVolume-=fadeFast;
			// Clamping to the target keeps the volume from overshooting and then bouncing back and
			// forth around it.
			if (calmMusicVolume<=calmMusicTargetVolume) {
				calmMusicVolume=calmMusicTargetVolume;
			}
		}else if (calmMusicVolume<calmMusicTargetVolume) {
			calmMusicVolume+=fadeSlow;
			if (calmMusicVolume>=calmMusicTargetVolume) {
				calmMusicVolume=calmMusicTargetVolume;
			}			
		}
		
		if (fightMusicVolume>fightMusicTargetVolume) {
			fightMusicVolume-=fadeSlow;
			if (fightMusicVolume<=fightMusicTargetVolume) {
				fightMusicVolume=fightMusicTargetVolume;
			}
		}else if (fightMusicVolume<fightMusicTargetVolume) {
			fightMusicVolume+=fadeFast;
			if (fightMusicVolume>=fightMusicTargetVolume) {
				fightMusicVolume=fightMusicTargetVolume;
			}		
		}	
		
		updateVolumes();
	}
	
	public final static void updateVolumes() {
		if (calmGameMusic!=null){
			calmGameMusic.setVolume(calmMusicVolume);
		}
		if (fightGameMusic!=null){
			fightGameMusic.setVolume(fightMusicVolume);
		}		
	}	
	
	/**
	 * Pauses rather than stops, so playing resumes from the same position, whereas Music.stop in
	 * stopAllSounds rewinds.
	 */
	public final static void stopBackgroundMusic() {
		if (useMusic) {
			if (calmGameMusic!=null && calmGameMusic.isPlaying()){
				calmGameMusic.pause();
			}
			if (fightGameMusic!=null && fightGameMusic.isPlaying()){
				fightGameMusic.pause();
			}
		}
	}
	
}
