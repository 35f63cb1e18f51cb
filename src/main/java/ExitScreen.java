/*
 * Shows a top-five records table on a canvas and can refresh it from a web service. While
 * needsLoad is set, paint reads five fixed-width records from the "Rekorlar" record store,
 * creating them blank if the store is missing, then loads images and builds displayLines. The
 * right soft key or # starts a background download. A second thread parses the reply, rewrites the
 * store and repaints. FIRE hands control back to gunshot.titleScreen, and the show and hide
 * callbacks start and stop the shared music player.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ExitScreen extends Canvas
{
private int canvasWidth, canvasHeight;
private Image background,bottomBar, gunImage;
public Gunshot gunshot = null;
private int rightSoftKeyCode;
public RecordStore recordStore;
private String recordText;
/**
 * Parallel arrays indexed by rank 0..4; scores keeps the raw four-digit text, which stores the
 * score plus 1000.
 */
private String[] names,locations,scores;
private String title = "WORLD RECORDS";
/**
 * Ready-made text for the five rows; paint only draws these, so both the store reader and the
 * download thread update them.
 */
private String[] displayLines = { "", "", "", "", "" };
private int[] scoreValues;
/**
 * Raw HTTP reply; after a successful parse it holds only the text left after the fifth entry.
 */
private String fetchedText=null;
/**
 * Screen mode restored on the title screen when FIRE leaves; it is taken once, from the title
 * screen's mode at construction.
 */
public int returnMode;
/**
 * needsLoad makes the next paint reload the store and images; leaving tells hideNotify the screen
 * is being left on purpose, so music keeps playing.
 */
private boolean
			needsLoad,
			leaving;
    	
public boolean suppressShow;
public ExitScreen(Gunshot midlet)
 {	
  gunshot = midlet;
  names = new String[5];
  locations = new String[5];
  scores = new String[5];
  scoreValues = new int[5];
  returnMode = gunshot.titleScreen.screenMode;
  suppressShow = false;
 }
    /**
     * Prepares the screen for another showing: it finds the right soft key and forces paint to
     * reload the records and images.
     */
    public final void restart()
    {
	    findSoftKeyCodes();
	    leaving = false;
	    needsLoad = true;
	    repaint();
	    
    }

 public final void paint(Graphics g)
   {   
    	canvasWidth = getWidth();
        canvasHeight = getHeight();
    	// Size of the dark panel, inset 15 pixels on each side, starting 20 from the top and
    	// leaving 40 at the bottom.
    	int sw = canvasWidth-30;
    	int sh = canvasHeight-60;
    
    
			if (needsLoad)
			{
            // load resources.
			 try
			 {
			 	// Reading record 1 only checks that the store exists; a RecordStoreException here,
			 	// whether the store or the record is missing, leads to creating it.
			 	recordStore = RecordStore.openRecordStore("Rekorlar",false);
			  byte[] rec = recordStore.getRecord(1);
			  recordText = new String(rec, 0, rec.length);
			  recordStore.closeRecordStore();  
			 }
            catch(RecordStoreException rse) 
            { 
			   // store missing: create it with five empty records
			   try
			   {
		  	     recordStore = RecordStore.openRecordStore("Rekorlar",true);
        		 for (int i=0;i<5;i++)
        		  {
    		  	    // A blank record is 15 characters: 8 spaces of name, 3 of location, then
    		  	    // "0000".
    		  	    String es="           0000";
				   	  byte[] bes = es.getBytes(); 
				  	recordStore.addRecord(bes, 0, bes.length);    
			      }   
			   	recordStore.closeRecordStore(); 
			   }
		       catch(RecordStoreException rse1) 
			   {    
			   }       
            }	  
            	try
			 	{
			 	 recordStore = RecordStore.openRecordStore("Rekorlar",false);
        		 for (int i=0;i<5;i++)
        		 {
				  
				   // Record IDs start at 1, so rank i is stored as record i+1.
				   byte[] rec = recordStore.getRecord(i+1);
				   recordText = new String(rec, 0, rec.length);
				  // Short records or records whose score is "0000" become the blank layout, so the
				  // substrings below cannot go out of range.
				  if (recordText.length()<15)
	    		   { 
	    	  		recordText="           0000";
    	  		   }	  
	    	  	  if (recordText.substring(recordText.length()-4,recordText.length()).equals("0000"))
	    	   		{recordText="           0000";
    	    	   	}	 
		  		names[i]=recordText.substring(0,8);
		  		locations[i]= recordText.substring(8,11);
		  		
		  		// Stored digits hold score+1000; "1250" gives 250, which pads to "0250", and 5
		  		// goes through each branch to "0005". A blank "0000" gives -1000, shown as "0000".
		  		int score=Integer.parseInt(recordText.substring(11,15))-1000;
		  		String scoreText=score+"";
		  		if (score<1000)
		  		{
		  			scoreText="0"+score;
		  		}
		  		if (score<100)
		  		{
		  			scoreText="00"+score;
		  		}
		  		if (score<10)
		  		{
		  			scoreText="000"+score;
		  		}
		  		if (score<=0)
		  		{
		  			scoreText="0000";
		  		}
		  		scoreValues[i]=score;
		  		// Example row: "1. ABCDEFGH/IST...0250".
		  		displayLines[i] = (i+1)+". "+recordText.substring(0,8)+"/"+recordText.substring(8,11)+"..."+scoreText;
		  		 
        		 }
        		 recordStore.closeRecordStore();
				}
            	catch(RecordStoreException rse) 
               { 
            	 System.out.println("error3:"+rse);
           	   }
				  
			   
			  // If an image fails, an alert is shown and paint returns with needsLoad still true,
			  // so the next paint tries the whole load again.
			  try{  	 
               background = Image.createImage("/resimler/arkaplan.png");
			   bottomBar = Image.createImage("/resimler/altcubuk2.png");
			   gunImage = Image.createImage("/resimler/silahnamlusu.png");
							 
			  }
			  catch(IOException e)
			  {
			  Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
			  alert.setTimeout(Alert.FOREVER);
			  Display.getDisplay(gunshot).setCurrent(alert);
			  return;
			  }
  // The bottom bar is stretched to the canvas width and keeps its height.
  bottomBar=ImageResizer.resize(bottomBar,canvasWidth,bottomBar.getHeight());//ALT KISIM İÇİN
  suppressShow = false;
  
  
  
  needsLoad = false;
  }
		// Tiles the background with one extra column and row; a 176-pixel width with 50-pixel
		// tiles draws 4 columns covering 200 pixels.
		for (int kh=0;kh<canvasWidth/background.getWidth()+1;kh++)
	    	{
	      		for (int jh=0;jh<canvasHeight/background.getHeight()+1;jh++)
	      		{
	      		 g.drawImage(background,kh*background.getWidth(),jh*background.getHeight(),Graphics.TOP | Graphics.LEFT);
	       		}  
    		}
	  g.drawImage(bottomBar, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
	  g.drawImage(gunImage, canvasWidth, canvasHeight-bottomBar.getHeight(),  Graphics.BOTTOM | Graphics.RIGHT);

 
  g.fillRect(15,20, sw, sh);
  g.setColor(96,96,96);
  g.drawRect(15,20, sw, sh);
  Font t = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,Font.SIZE_SMALL);
  g.setFont(t);
 
  g.setColor(192,192,192);
  g.drawString(title, canvasWidth/2, 25, Graphics.TOP | Graphics.HCENTER);
  	  
   	 
  Font t2 = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
 
  for (int i=0;i<5;i++)
  {
   
    // Row spacing uses the small proportional font's baseline plus 2, with rows starting at y=45.
    g.drawString(displayLines[i],canvasWidth/2,45+(t2.getBaselinePosition()+2)*i,Graphics.TOP | Graphics.HCENTER);  
  }
g.drawString("Download",canvasWidth-10,canvasHeight-5,Graphics.BOTTOM | Graphics.RIGHT);
	
  }
   public final void keyPressed(int k)
    {
    	int action = getGameAction(k);

   	    // Download failures are swallowed here; the key is then still checked as a game action
   	    // below.
   	    if (k==rightSoftKeyCode||k==KEY_POUND)
			try {startDownload();}
    		catch (Exception e){}
		
		switch(action)
		 {

		  case Canvas.FIRE:
		   // Set before switching displays, so the hideNotify that follows does not stop the
		   // music.
		   leaving = true;
           gunshot.titleScreen.restart();
           gunshot.titleScreen.setFullScreenMode(true);
		   Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);
		   gunshot.titleScreen.screenMode = gunshot.titleScreen.lastScreenMode = returnMode;
		  gunshot.titleScreen.active = true;
           // Images are dropped to free memory; needsLoad makes the next showing reload them.
           background = null;bottomBar=null;gunImage=null;
           needsLoad = true;
           break;
		  default: 
		
		}
		
	}
  
   // downloads the records in the background, then parses and stores them
   private void startDownload()
   	{
       // Network and parsing run off the event thread.
       Runnable operation = new Runnable() 
		  	{
		   		public void run()
		    	{	
		  	    	    try
                         {
		     				downloadRecords();
                        }	
		     			catch(Exception e) 
		    			{
             		  	}
						// Runs even when the download threw; parseRecords then rejects a null or
						// malformed fetchedText.
						parseAndSave();
                }
            }; 
       Thread runner = new Thread(operation,"Timer");
       runner.start();      
   	}

   private void downloadRecords() throws IOException
   	{ 
       HttpConnection c = null;
       InputStream is = null;
   	   StringBuffer b = new StringBuffer();
       String url = "http://www.gamerecords.example/products/gunshot/getrecords.php";   
         try   
         {
            c = (HttpConnection)Connector.open(url);
            c.setRequestMethod(HttpConnection.GET);
            c.setRequestProperty("User-Agent","MobileGame Profile/MIDP-2.0 Configuration/CLDC-1.1");
            is = c.openInputStream();
            int ch;
           
             // Each byte becomes one char, so the text is read as single-byte characters.
             while ((ch = is.read()) != -1)  
             {
				b.append((char) ch);
              }
              fetchedText = b.toString();
         }
         catch(Exception e)
         { 
         }
         
        finally
         { 
          // close calls in finally may throw IOException, which propagates to startDownload's
          // thread and is caught there, skipping parseAndSave.
          if (is != null) 
          {
            is.close();
          }  
          if (c != null) 
          {
           c.close();
          }    
        }
	}
	private void parseAndSave() 
	{	
	// A separate thread parses, updates the rows, saves and repaints; on a parse failure the old
	// rows and store stay as they were.
	Runnable operation = new Runnable()
   	{
   		public void run()
    	{
        int i;
        // entries look like name|location|score=...
        if (!parseRecords(fetchedText))
        {
        	return;
        }
        for (i=0;i<5;i++)
		{
		  // Same +1000 offset and zero padding as in paint.
		  int score=Integer.parseInt(scores[i])-1000;
		  String scoreText=score+"";
		  if (score<1000)
		  {
		  	scoreText="0"+score;
		  }
		  if (score<100)
		  {
		  	scoreText="00"+score;
		  }
		  if (score<10)
		  {
		  	scoreText="000"+score;
		  }
		  if (score<=0)
		  {
		  	scoreText="0000";
		  }
		  displayLines[i] = (i+1)+". "+names[i]+"/"+locations[i]+"..."+scoreText;
		}
	try{   
	 
	 recordStore= RecordStore.openRecordStore("Rekorlar",false);
	 
	 for (int i1=0;i1<5;i1++)
        {
		// Parsing guarantees 8+3+4 characters, 15 bytes, so the record matches the layout paint
		// reads.
		String record=names[i1]+locations[i1]+scores[i1];
		
		// A "0000" score is stored as the blank record, which paint treats as empty.
		if (scores[i1].equals("0000"))
		{
			record="           0000";
		}
		byte []rec = record.getBytes();
		recordStore.setRecord(i1+1, rec, 0 , rec.length);
    	}
	 recordStore.closeRecordStore();
	}
	catch(RecordStoreException rse2) 
    {
    System.out.println("error4:"+rse2);
	}	  
       repaint();
       // Forces the repaint to finish before the thread ends.
       serviceRepaints();
      }
    }; 
    
    Thread runner2 = new Thread(operation,"Timer");
    runner2.start();     
  
	}

	// splits the downloaded text into names, locations and scores; each entry must fit the 15 character record layout
	private boolean parseRecords(String text)
	{
		if (text == null)
		{
			return false;
		}
		String[] n = new String[5];
		String[] l = new String[5];
		String[] s = new String[5];
		try
		{
			for (int i=0;i<5;i++)
			{
				// Each entry runs up to the next "=", for example "ABCDEFGH|IST|1250=", and splits
				// on "|" into name ABCDEFGH, location IST and score 1250.
				int eq = text.indexOf("=");
				if (eq < 0) return false;
				String entry = text.substring(0,eq);
				text = text.substring(eq+1,text.length());
				int p1 = entry.indexOf("|");
				if (p1 < 0) return false;
				n[i] = entry.substring(0,p1);
				String rest = entry.substring(p1+1,entry.length());
				int p2 = rest.indexOf("|");
				if (p2 < 0) return false;
				l[i] = rest.substring(0,p2);
				s[i] = rest.substring(p2+1,rest.length());
				// Exact widths and four digits keep the fixed record layout; any mismatch rejects
				// the whole reply.
				if (n[i].length()!=8 || l[i].length()!=3 || s[i].length()!=4) return false;
				for (int j=0;j<4;j++)
				{
					if (!Character.isDigit(s[i].charAt(j))) return false;
				}
				// Rejects characters that take more than one byte in the default encoding, since
				// records are read back by position.
				if ((n[i]+l[i]+s[i]).getBytes().length != 15) return false;
			}
		}
		catch (RuntimeException e)
		{
			return false;
		}
		// Fields are only overwritten after all five entries pass, so a bad reply changes nothing.
		for (int i=0;i<5;i++)
		{
			names[i] = n[i];
			locations[i] = l[i];
			scores[i] = s[i];
		}
		fetchedText = text;
		return true;
	}
  
  private void findSoftKeyCodes()
	{
	  rightSoftKeyCode = -7;
	  
	  boolean badKey;
	  
	  // getKeyName throws for codes the device does not map, which marks them as unusable; the
	  // default -7 stays if no name matches.
	  for (int i=-0x7F; i<0x7F; i++)
	  {
	      try
	      {
	          badKey = false;
	          
	          getKeyName(i);
	      }
	      catch (Exception e)
	      {
	          badKey = true;
	      }
	      
	      if (!badKey)
	      {
	          String keyName = getKeyName(i).toUpperCase();
	          
	          // A name with "SOFT" and "2" but no "1" counts as the right soft key; the last match
	          // in the scan wins.
	          if (keyName.indexOf("SOFT") >= 0//SOFT kelimesi
  && (keyName.indexOf("1") < 0) && (keyName.indexOf("2") >= 0))//ikinci kelime
	          {
	              rightSoftKeyCode = i; 
	             
	          }
	      }
	  }
       
	}
 	
    	
	public final void showNotify()
	{
		// suppressShow lets a caller bring the screen back without reloading or restarting music.
		if (!suppressShow)
		{ 
		 needsLoad = true;
		 
			if(gunshot.muzikdurumu  )     {
    		 	try{		
    			// A loop count of -1 repeats playback until stopped.
    			gunshot.musicPlayer.setLoopCount(-1);
     			gunshot.musicPlayer.start();   
     			 	gunshot.muzikdurumu=true;
       			} catch(Exception e) { }
    			}
			
			repaint();
		}
	}
    
	public final void hideNotify()
	{
		if(gunshot.muzikdurumu  && !leaving)     {
			 	try{		
     			gunshot.musicPlayer.stop();
	
   			} catch(Exception e) { }
   			 
		}
	// Reset so that a later hide that is not caused by FIRE stops the music again.
	leaving = false;
   
	}
    
}
