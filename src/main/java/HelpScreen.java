/*
 * Asks whether music should play, then hands control to gunshot.titleScreen. Each paint reloads
 * four images, draws the tiled background, bottom bar, gun image, intro picture and a Yes/No
 * prompt, then drops the images. FIRE, the left soft key or * selects Yes, and the right soft key
 * or # selects No. On Yes the shared player starts looping before the title screen is restarted
 * and shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Canvas
{
	  private static int canvasWidth, canvasHeight;
	
	  private int leftSoftKeyCode,rightSoftKeyCode;
   
	  /**
	   * Images are cleared after each paint, so every repaint reads them from resources again.
	   */
	  private Image introImage,backgroundImage,gunImage,bottomBarImage;

	  private boolean
					   	musicEnabled,
					   	choiceMade;
						
      public Gunshot gunshot = null; 
      
    public HelpScreen(Gunshot gunshot)
	{  
		this.gunshot=gunshot;
	
	}
	
    public final void restart()
    {
    	
    	initSoftKeyCodes();
    	// Yes is the default until a key chooses.
    	musicEnabled=true;
    	choiceMade=false;
    	repaint();
    	serviceRepaints();
    	
       }
     			
	public final void paint(Graphics g)
   {
		canvasWidth  = getWidth();
   		canvasHeight = getHeight();
    	Font t = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		g.setFont(t);
		try{
		
    	backgroundImage = Image.createImage("/resimler/arkaplan.png");
    	introImage = Image.createImage("/resimler/ilkresim.png");
		gunImage = Image.createImage("/resimler/silahnamlusu.png");
		bottomBarImage = Image.createImage("/resimler/altcubuk2.png");
		}
		catch(IOException e)
		{
		Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(gunshot).setCurrent(alert);
		return;
		}

		// Equal red, green and blue values give a grey fill under the tiles.
		g.setColor(0x00076,0x00076,0x00076);	
			 	
		g.fillRect(0,0, canvasWidth, canvasHeight);
		// Same tiling as the records screen: screen size divided by tile size, plus one, in each
		// direction.
		for (int i=0;i<canvasWidth/backgroundImage.getWidth()+1;i++)
	    	 {
	      		for (int j=0;j<canvasHeight/backgroundImage.getHeight()+1;j++)
	      		{
	              g.drawImage(backgroundImage,i*backgroundImage.getWidth(),j*backgroundImage.getHeight(),Graphics.TOP | Graphics.LEFT);
	       		}  
    		}
		backgroundImage=null; 
		bottomBarImage = ImageResizer.resize(bottomBarImage,canvasWidth,bottomBarImage.getHeight());
		g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
 		g.drawImage(gunImage, canvasWidth, canvasHeight-bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
 		gunImage=null;
 		g.setColor(255,255,255);
      	// The intro image is centred in the area above the bottom bar and raised by 5 pixels.
      	g.drawImage(introImage, canvasWidth/2, (canvasHeight-bottomBarImage.getHeight())/2-5, Graphics.HCENTER | Graphics.VCENTER);
 		introImage=null;	
       	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL));
    	  g.drawString("Enable Music?",canvasWidth/2,canvasHeight-bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("Yes",2,canvasHeight-1,Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("No",canvasWidth-2,canvasHeight-1,Graphics.BOTTOM | Graphics.RIGHT);
       	bottomBarImage=null;
		
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL));
	  	g.setColor(0xFF0000);
  		
  		}
  
	public final void keyPressed(int k)
	{
		int action = getGameAction(k);
		switch(action)
		{
		case Canvas.FIRE:
			   	musicEnabled=true;
		     	choiceMade=true;
				 break;
			default: 
		}
	
	     // Checked after the game action, so a key that maps both to FIRE and to the right soft
	     // key ends as No.
	     if (k==leftSoftKeyCode||k==KEY_STAR) 
		     	   {
		     		musicEnabled=true;
					 choiceMade=true;
		     		}
		     if (k==rightSoftKeyCode||k==KEY_POUND)
		     	   {
		     		musicEnabled=false;
		     		choiceMade=true;
		     		}
		    	
		    	 // No key sets choiceMade back to false, so once a choice is made any later key
		    	 // press here switches to the title screen again.
		    	 if (choiceMade)
				 {		
					if (musicEnabled )
					   {		    
					    // On No the music flag is left as it was; only Yes sets it.
					    gunshot.muzikdurumu=true;
			 			try {
               				      			gunshot.musicPlayer.setLoopCount(-1);
             		 			 gunshot.musicPlayer.start();
      	         	   				gunshot.muzikdurumu=true;
       
                           			}
                				catch(Exception e) { }
						} 
						
				  // The title screen is restarted and set to full screen before it becomes
				  // current.
				  gunshot.titleScreen.setFullScreenMode(true);	
		   gunshot.titleScreen.restart();
		   Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);
		   gunshot.titleScreen.active = true;
		   }
	}
	
	   
	private void initSoftKeyCodes()
	{
		leftSoftKeyCode  = -6;
		rightSoftKeyCode = -7;
		boolean badKey;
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
				// Names with "SOFT" and "1" become the left key; others with "2" become the right
				// key. Defaults are -6 and -7.
				if (keyName.indexOf("SOFT") >= 0)//SOFT kelimesi
				{
					if (keyName.indexOf("1") >= 0)//ilk kelime
						leftSoftKeyCode = i;
					else if (keyName.indexOf("2") >= 0)//ikinci kelime
						rightSoftKeyCode = i;
				}
			}
		}				
	}
	
}
