/*
 * Acts as the MIDlet that builds every screen, owns the shared MIDI music player and holds the
 * music, effects and game-state flags the screens read. startApp prepares the player, runs
 * durdurmaKontrolu and shows the menu screen. pauseApp stores a marker in the record store
 * "DurdurulanOyun" and, when a new game is running, a digit string of level, ammo, health, lives
 * and score in "DurdurmaVerileri". durdurmaKontrolu reads that data back on the next start and
 * then resets the marker to "0", so pauseApp has to write "1" again for the data to survive
 * another start.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Gunshot extends MIDlet {

	public InputStream musicStream;
	public Player musicPlayer;

	public TitleScreen titleScreen;
	public GameScreen gameScreen;
	public AboutCanvas aboutScreen;
	public KeysCanvas keysScreen;
	public ScoreScreen scoreScreen;
	public MenuScreen menuScreen;
	public HelpScreen helpScreen;
	public SettingsCanvas settingsScreen;
	public ExitScreen exitScreen;
	public CreditsScreen creditsScreen;

	/**
	 * Music starts off; screens start the player in showNotify only while this is true.
	 */
	public boolean muzikdurumu = false;
	public boolean efektdurumu = true;
        public boolean oyunoynaniyor;
        public boolean yenioyunbasladi;

	private RecordStore savedDataStore = null;
	private RecordStore pausedGameReadStore = null;
	private RecordStore pauseDataReadStore = null;
	public RecordStore durdurulanoyun = null;
        public String durdurmakaydi;
        public String alinandurdurmaverisi;

	public InputStream is;
	
    public Gunshot() {
        // The title screen is built first because the about, keys and settings screens copy
        // titleScreen.savedState in their constructors.
        titleScreen = new TitleScreen(this);
        gameScreen = new GameScreen(this);
        aboutScreen = new AboutCanvas(this);
        keysScreen = new KeysCanvas(this);
        scoreScreen = new ScoreScreen(this);
	helpScreen = new HelpScreen(this);
	menuScreen = new MenuScreen(this);
	settingsScreen = new SettingsCanvas(this);
	exitScreen = new ExitScreen(this);
        creditsScreen = new CreditsScreen(this);
        oyunoynaniyor=false;
        yenioyunbasladi=false;
    }

    public void startApp() {
	muzikcalariHazirla();
        durdurmaKontrolu();
	menuScreen.setFullScreenMode(true);
	menuScreen.refresh();
	Display.getDisplay(this).setCurrent(menuScreen);
    }

	public void muzikcalariHazirla(){
		try {
			// Loaded as MIDI from the JAR; realize and prefetch happen here so start() later only
			// has to begin playback. A player from an earlier start, when the host resumes the
			// MIDlet, is closed first.
			if (musicPlayer != null) musicPlayer.close();
			musicStream = getClass().getResourceAsStream("/sesler/muzik.mid");
			musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
		} catch (Exception e) {
		}
		
	}

        /**
         * Defaults the marker to "0" so a missing store or record means there is no paused game to
         * read.
         */
        public void durdurmaKontrolu(){
            durdurmakaydi="0";
            try {
				// Opened with false so that reading never creates the store.
				pausedGameReadStore = RecordStore.openRecordStore("DurdurulanOyun", false);
				byte b[] = pausedGameReadStore.getRecord(1);
				durdurmakaydi = new String(b, 0, b.length);
				pausedGameReadStore.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
            // Only a stored "1" loads the saved game string into alinandurdurmaverisi.
            if(Integer.parseInt(durdurmakaydi)==1){
                try {
				pauseDataReadStore = RecordStore.openRecordStore("DurdurmaVerileri", false);
				byte b[] = pauseDataReadStore.getRecord(1);
				alinandurdurmaverisi = new String(b, 0, b.length);
				pauseDataReadStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
                System.out.println("Alinan Veri:"+alinandurdurmaverisi);
            }
            // Resets the marker to "0"; if record 1 cannot be set, the store is created and the
            // record added, which as the first record of a new store gets ID 1.
            try {
                durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);
                byte b[] = "0".getBytes();
                durdurulanoyun.setRecord(1, b, 0, b.length);
                durdurulanoyun.closeRecordStore();
            } catch (RecordStoreException ex) {
				try {
					durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);
					byte b[] = "0".getBytes();
					durdurulanoyun.addRecord(b, 0, b.length);
					durdurulanoyun.closeRecordStore();
				} catch (RecordStoreException ex2) {
				}
            }
            // No new game has started yet, so a pause before one starts only keeps an existing
            // marker (see the second branch of pauseApp).
            oyunoynaniyor=true;
            yenioyunbasladi=false;
        }

    public void pauseApp() {
        // Oyun oynaniyorsa ve yeni oyun baslamissa, oyun duraklatilsin ve veriler kaydedilsin
        if(oyunoynaniyor && yenioyunbasladi){
            System.out.println("Tester 1");
            try {
				durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);
				byte b[] = "1".getBytes();
				durdurulanoyun.setRecord(1, b, 0, b.length);
				durdurulanoyun.closeRecordStore();
            } catch (RecordStoreException ex) {
				try {
					durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);
					byte b[] = "1".getBytes();
					durdurulanoyun.addRecord(b, 0, b.length);
					durdurulanoyun.closeRecordStore();
				} catch (RecordStoreException ex2) {
				}
            }

            // Builds fixed-width fields: level 2 digits, ammo 3, health 3, lives unpadded, score
            // 4; the offsets hold only while level < 100, ammo and health < 1000, lives < 10 and
            // score < 10000.
            String durdurmaVerisi = gameScreen.level+"";
            if (gameScreen.level < 10) {
                durdurmaVerisi = "0"+gameScreen.level;
            }

            String mermiDurdurmaVerisi = gameScreen.ammo+"";
            if (gameScreen.ammo < 100) {
                mermiDurdurmaVerisi = "0"+gameScreen.ammo;
            }
            // Checked after the < 100 case so it overrides it; ammo 7 becomes "07" and then "007".
            if (gameScreen.ammo < 10) {
                mermiDurdurmaVerisi = "00"+gameScreen.ammo;
            }

            String canDurdurmaVerisi = gameScreen.health+"";
            if (gameScreen.health < 100) {
                canDurdurmaVerisi = "0"+gameScreen.health;
            }
            if (gameScreen.health < 10) {
                canDurdurmaVerisi = "00"+gameScreen.health;
            }

            String canSayisiVerisi = gameScreen.lives+"";

            String puanDurdurmaVerisi = gameScreen.score+"";
            if (gameScreen.score < 1000) {
                puanDurdurmaVerisi = "0"+gameScreen.score;
            }
            if (gameScreen.score < 100) {
                puanDurdurmaVerisi = "00"+gameScreen.score;
            }
            if (gameScreen.score < 10) {
                puanDurdurmaVerisi = "000"+gameScreen.score;
            }

            // For example, level 3, ammo 45, health 7, lives 2 and score 120 give
            // "03"+"045"+"007"+"2"+"0120" = "0304500720120", 13 characters.
            String toplamVeri = durdurmaVerisi+mermiDurdurmaVerisi+canDurdurmaVerisi+canSayisiVerisi+puanDurdurmaVerisi;
            System.out.println("Toplam veri:"+toplamVeri);
            try {
				// Replaces record 1; if the store does not exist, the catch creates it and adds
				// the record instead.
				savedDataStore = RecordStore.openRecordStore("DurdurmaVerileri", false);
				byte b[] = toplamVeri.getBytes();
				savedDataStore.setRecord(1, b, 0, b.length);
				savedDataStore.closeRecordStore();
            } catch (RecordStoreException ex) {
				try {
					savedDataStore = RecordStore.openRecordStore("DurdurmaVerileri", true);
					byte b[] = toplamVeri.getBytes();
					savedDataStore.addRecord(b, 0, b.length);
					savedDataStore.closeRecordStore();
				} catch (RecordStoreException ex2) {
				}
            }
        }
        // Oyun oynaniyorsa, yeni oyun baslamamissa ve durdurulmus oyun kaydi varsa, kayit korunsun
        if(oyunoynaniyor && !yenioyunbasladi && durdurmakaydi.equals("1")){
            try {
				durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);
				byte b[] = "1".getBytes();
				durdurulanoyun.setRecord(1, b, 0, b.length);
				durdurulanoyun.closeRecordStore();
            } catch (RecordStoreException ex) {
				try {
					durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);
					byte b[] = "1".getBytes();
					durdurulanoyun.addRecord(b, 0, b.length);
					durdurulanoyun.closeRecordStore();
				} catch (RecordStoreException ex2) {
				}
            }
        }
    }

    public void destroyApp(boolean unconditional) {
    	// The player is stopped and closed only when music is on; failures are ignored.
    	if(muzikdurumu){
			try {
	    		musicPlayer.stop();
	    		musicPlayer.close();
				musicPlayer = null;
				muzikdurumu=false;
			} catch (Exception e) {
			}
    	}
    }
    
}
