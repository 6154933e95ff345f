/*
 * Lays out and draws game text from a glyph sprite sheet, or with the device font for one text.
 * Texts are byte strings of glyph codes in shared buffers, delimited by per-text start indexes
 * that loadResource fills from per-level resources. addText and addLine copy a text into one of 33
 * line slots: 0–12 hold static lines that drawLines draws and then discards, and 13–32 form a ring
 * of rising number popups advanced by animate and drawn by drawLineMatch. wrapText breaks a
 * content text into lines for a box, and drawWrapped then draws a page of them.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer   
{  
  
    GameState game;
    
    /**
     * Shared with the game. offsets[281] starts the character-to-glyph-code map, offsets[282]
     * holds rows of 19 glyph x positions whose neighbours differ by the glyph width, and
     * offsets[283] to offsets[285] hold per-row heights, source y values and y offsets.
     */
    byte[] charTable;            
  	
  	short[] offsets;
  	
    byte[] textBuf = new byte[1300];              // static text loaded from "/s"
    short[] textIndex = new short[170];           // start position of every text in textBuf
    
    byte[] contentBuf = new byte[13517];          // text loaded from "/t" and "/d"
    short[] contentIndex = new short[295];        // start position of every text in contentBuf
    
  	/**
  	 * contentBuf serves both "/t" and "/d", so page texts land in the same buffer and index table
  	 * as the scroll texts.
  	 */
  	byte[][] bufs = {textBuf, contentBuf, contentBuf};           // text buffer per resource type
  	
    short[][] indexes = {textIndex, contentIndex, contentIndex};               // index table per resource type
  	
  	String[] resourceSuffixes = {"/s", "/t", "/d"};
  	
  		
  	byte[][] glyphCol = new byte[33][32];
  	
  	byte[][] glyphRow = new byte[33][32];

    byte[] lineLength = new byte[33];                  // length of  a text line
    
    short[] lineWidth = new short[33];                 // pixel width of a text
  	  	
  	short[] lineY = new short[33];                 // y coordinate of a text line
  	
  	/**
  	 * For ring slots 13–32 this holds the popup id rather than a position; a nonzero value marks
  	 * the slot as busy.
  	 */
  	short[] lineX = new short[33];                  // x coordinate of a text line
  		    
    byte[] lineColor = new byte[33];      	
  	
  	byte lineCount = 0;
  	
  	/**
  	 * These are the tail and head of the 20-entry ring, stored as 0–19 and offset by 13.
  	 */
  	byte writeSlot;           // index where to write the next item
  	byte readSlot;
  	
  	byte[] pendingDeltas = new byte[122];  // temporary storage of value displays (+1, +2x2y...)
  	  	
  	/**
  	 * These counters are reused by several methods. addText and addLine touch only charIndex, slot
  	 * and glyphCode, so they can be called inside loops over rowIndex and colIndex.
  	 */
  	int charIndex;

  	
  	InputStream resourceStream = null;
  	int readByte;
  	int dataPos;
    int separatorCount;
  	int loopIndex;
  	int pageIndex = -1;
  	int scrollPos;
  	int slot;
  	byte glyphCode;
  	int totalWidth;
  	int firstLine;
    int rowIndex;
    int colIndex;
    int penX;
    int penY;
    int glyphWidth;

  	    
    int originY;
    int linesPerPage;
    int lineTotal;
    int charPos;
 	  int breakPos;
 	  int curWidth;
 	  int breakWidth;
 	  int charClass;
 	  int charSub;    
  
    /**
     * Filled by wrapText: line i runs from lineStarts[i] up to lineStarts[i+1] in contentBuf and
     * is drawn at x lineXs[i].
     */
    short[] lineStarts = new short[64];
    short[] lineXs = new short[64];

    Font font;
  	
    boolean fontMode;     // true for device font mode, false for pixel graphics
    
    
    public TextRenderer(GameState g)
    {
    	
      game = g;
    	
  	  charTable = game.charTable;
  	 
  	  offsets = game.offsets;
  	  
  	  font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);   
      
    }


    final void resetFlags()
    {
      // clear the ids of the animated lines (slots 13 to 32)
      for (rowIndex = 13; rowIndex < 33; rowIndex++)
      {
        lineX[rowIndex] = 0;
      }  
                   
      writeSlot = 0;
      readSlot = 0;
      
      // clear pending deltas
      for (rowIndex = 0; rowIndex < 122; rowIndex++)
      {
        pendingDeltas[rowIndex] = 0;
      }      
    } 


  	final void scrollTo(int pos)
  	{
  	  
  	  game.lastPage = -1;  	  
  	  
  	  scrollPos = pos;
  	    	  
  	  // find the page the scroll position is on
  	  
  	  for (dataPos = offsets[308]; dataPos < offsets[309]; dataPos++)
  	  {
  	    // The page is the index of the first entry greater than pos; with entries 10 and 25, pos
  	    // 12 gives page 1.
  	    if (pos < charTable[dataPos]) 
  	    {
  	      // yes, position found:  
  	      dataPos -= offsets[308];
  	      break;  
  	    }
  	  }
  	
  	  // pageIndex is set before loading because loadResource builds the file name from it and
  	  // reuses dataPos.
  	  if (pageIndex != dataPos)
  	  {
  	  	
  	    pageIndex = dataPos;
  	    loadResource(2);
  	    
  	  }
  	  
  	}
  	
  	  	
  	final void loadResource(int r) 
    {
      try
      {
        // For example, level 3, type 2, page 1 opens "/3/d1".
        resourceStream = this.getClass().getResourceAsStream("/" + GameState.levelNumber + resourceSuffixes[r] + (r == 2 ? String.valueOf(pageIndex) : ""));
                        
        if (resourceStream != null) 
        {
        	
          // Types 0 and 1 rebuild their index from text 0. Type 2 rewrites content from text 76
          // onward, replacing the previous page while keeping scroll texts 0–75.
          if (r < 2)
          {  
            separatorCount = 0;
            indexes[r][0] = 0;
            dataPos = 0;            
          }   
          else 
          {
            // page texts follow the scroll texts
            separatorCount = 76;            
            dataPos = indexes[1][76];   
          }   
	      
	      // Text n ends where text n+1 starts, so a text is bounded only once a '|' follows it.
	      // For example, "ab|c" stores a and b at 0 and 1, records 2 as the start of the next
	      // text, and stores c at 2.
	      while ((readByte = resourceStream.read()) != -1)              
	      {	                    
	        // separator?
	        if (readByte == '|')  
	        {
	          // start of next text found     
                                       
            indexes[r][++separatorCount] = (short)dataPos;
            
            // A separator takes no buffer space, so the increment is skipped.
            continue;
	          
	        }
	        else if (readByte == 31)
            {	        		        			
        		// Byte 31 expands to the label text, mapped through the same glyph map as ordinary
        		// characters.
        		for (loopIndex = 0; loopIndex < game.labelText.length(); loopIndex++)
        		{
					bufs[r][dataPos++] = charTable[offsets[281] + (byte)game.labelText.charAt(loopIndex)];
        		}
        		
        		// Steps back one because the increment at the end of the loop also runs after a
        		// substitution.
        		dataPos--; 
        		
        	}
	        else
            {	        		        			
        		String replacement = "no content";
        		
        		if (readByte == 21)
        		{
					replacement = game.playerName;	      
        		}
        		else if (readByte == 29)
        		{
          			replacement = game.tribeName;
        		}
        		else if (readByte == 22)
        		{
        			replacement = game.cityName;  
        		}
				else if (readByte == 30)
        		{
					replacement = game.unitName;	      					      			
        		}
        		
        		// Compares references, so only the unchanged literal counts as no substitution.
        		// Names are mapped through the glyph table like the label.
        		if (replacement != "no content")
        		{
        			for (loopIndex = 0; loopIndex < replacement.length(); loopIndex++)
        			{
						bufs[r][dataPos++] = charTable[offsets[281] + (byte)replacement.charAt(loopIndex)];
        			}	      
		

		  			dataPos--; 				
        		}
		    	else
		    	{
            // Text 72 of the content buffer keeps raw bytes because wrapText draws it with the
            // device font.
            if (separatorCount == 72 && r != 0) 
            {
              bufs[r][dataPos] = (byte)readByte;            
            }
            else 
            {
              bufs[r][dataPos] = charTable[offsets[281] + readByte];            
            }
		    	}	
		    		        			        			
	     
	        }                  
	           
	        dataPos++;
	              
	      } 
	      
        }
  	    
  	    resourceStream.close();              	   	    
  	    resourceStream = null; 
  	  } 
  	  catch(IOException e)
  	  {	
  	  }
      catch(Exception e)
      {
      	
      }

    }
  	
              		
		/**
		 * Uses textBuf text 168 as scratch: the mapped string starts at textIndex[168], and
		 * textIndex[169] marks its end. Each call overwrites the last one, which works because
		 * addLine copies the glyphs into its own slot.
		 */
		final void addText(int x, int y, int just, String t, int c)
		{
			for (charIndex = 0; charIndex < t.length(); charIndex++)
			{
				textBuf[textIndex[168] + charIndex] = charTable[offsets[281] + (byte)t.charAt(charIndex)];
			}
			
			textIndex[169] = (short)(textIndex[168] + t.length());	
			
			addLine(x, y, just, 168, c);
						
		}
		
		
		
		/**
		 * Copies static text l into a slot, with just 0, 1 or 2 keeping x, centring or
		 * right-aligning. Static slots come from lineCount, so 13 static lines fit before the ring
		 * at slot 13. A y of -100 asks for a ring slot whose x becomes its id.
		 */
		final void addLine(int x, int y, int just, int l, int c)
		{

  		  // slots 0 to 12 for static lines, 13 and following for animated lines (y = -100)
		  slot = y == -100 ? 13 + writeSlot : lineCount;

      // check if animation is in progress
      if (slot >= 13 && lineX[slot] != 0) 
      {
        // If the ring slot's previous popup has not been retired by animate yet, the new line is
        // dropped.
        return;
      }    
        
  		  lineLength[slot] = (byte)(textIndex[l + 1] - textIndex[l]);
  		  
  		  lineWidth[slot] = (short)((lineLength[slot] - 1) * 0/*textSpacing*/);                // initialize width value  
  	    	    
        lineX[slot] = (short)x;               // x coordinate  
        lineColor[slot] = (byte)c;                // colour row of the small font
  		  lineY[slot] = (short)(slot >= 13 ? 0 : y);                   // y coordinate 
  		  
  		  for (charIndex = 0; charIndex < lineLength[slot]; charIndex++)
  		  {
  		    glyphCode = textBuf[textIndex[l] + charIndex];
    			    			    			    		
  		    // For example, code 65 gives row 2, column 5, and its width is entry 2*19+6 minus
  		    // entry 2*19+5 of the offsets[282] table.
  		    glyphRow[slot][charIndex] = (byte)(glyphCode / 30);                 // row of glyph
  		    glyphCol[slot][charIndex] = (byte)(glyphCode % 30);                 // column of glyph  		    
  	    			
    			
  		    // add width of glyph to total width of text
  		    lineWidth[slot] += (charTable[offsets[282] + glyphRow[slot][charIndex] * 19 + glyphCol[slot][charIndex] + 1] & 0xff) - (charTable[offsets[282] + glyphRow[slot][charIndex] * 19 + glyphCol[slot][charIndex]] & 0xff);
  	    			
  		  }  
  		  
        // line 97 gets two markers beside it
        if (l == 97)
        {
          game.showMarker(911, 14, y - 2);
          game.showMarker(917, 110, y - 2);
        }
          
  		 
        // don't adjust for line justification if line is animated delta
        if (slot < 13)
        {
    		  // adjust x coordinate: for right alignment, subtract full width; for center alignment, subtract half of it 
    		  lineX[slot] -= lineWidth[slot] * just / 2;
  		    
  		    // With a width of 40, just 1 moves x left by 20 and just 2 moves it left by 40.
  		    // lineCount counts only static lines and is reset by drawLines.
  		    lineCount++;
        }
        else
        {
			writeSlot++;
			
			if (writeSlot >= 20)
			{
				writeSlot = 0;
			}		
        }
			
		  		  		  

		}	
		
		
		
		/**
		 * Places up to three texts side by side with 1-pixel gaps, then shifts every line from the
		 * first one onward by the combined width. For example, widths 30, 20 and 10 start at x,
		 * x+31 and x+52 for a total of 62, and just 1 moves all of them left by 31. totalWidth and
		 * firstLine are reset only when l1 is given.
		 */
		final void addAlignedLines(int x, int y, int just, int l1, int l2, int l3, int c)
		{
			// create lines
			if (l1 >= 0)
			{
				addLine(x, y, 0, l1, c);
				
				totalWidth = lineWidth[slot] + 1;
				
				firstLine = slot; 
			}
			
			if (l2 >= 0)
			{
				addLine(x + totalWidth, y, 0, l2, c);
				
				totalWidth += lineWidth[slot] + 1;
				
			}

			if (l3 >= 0)
			{
				addLine(x + totalWidth, y, 0, l3, c);
				
				totalWidth += lineWidth[slot];
				
			}
						
			// adjust x coordinates of all lines		  		    		  		

    			while (firstLine < lineCount) 
    			{
    			 	
    			 	lineX[firstLine] -= totalWidth * just / 2;
    			 	
    				firstLine++;
    				    					
    			}
    			 	
			
		}			

    			
      	  
  		/**
  		 * Draws each static glyph from sprite sheet 18 at its row's source y and height, lowered
  		 * by the row's y offset. The list is then emptied, so lines must be added again before
  		 * each draw.
  		 */
  		final void drawLines(Graphics g)
  		{
  			  		
  			// render static texts
  			for (rowIndex = 0; rowIndex < lineCount; rowIndex++)
  			{
  			
  			  penX = lineX[rowIndex];              // x coordinate
  			  		  			
  			  for (colIndex = 0; colIndex < lineLength[rowIndex]; colIndex++)
  			  {
  			    penY = lineY[rowIndex];
  			    
  			    penY += charTable[offsets[285] + glyphRow[rowIndex][colIndex]];    
  			    			    

  			    glyphWidth = (charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex] + 1] & 0xff) - (charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex]] & 0xff);                 

  			    GameState.drawSprite(g, game.sprites[0][18], charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex]] & 0xff, charTable[offsets[284] + glyphRow[rowIndex][colIndex]], 
    									  glyphWidth, charTable[offsets[283] + glyphRow[rowIndex][colIndex]], penX, penY, Graphics.TOP | Graphics.LEFT);

    					
    	      // prepare position for next glyph
    					penX += glyphWidth + 0/*textSpacing*/;
  				
  			  }
  			
  			}
  			
  			lineCount = 0;  			
  		
  			
  		}
  		
  		
  		
  		final void animate()
  		{
        // update y coordinate for animated lines
        for (rowIndex = 13 + readSlot; rowIndex != 13 + writeSlot; rowIndex++)
        {
          // lineY grows 0, 1, 2, 3, 4, 6, 8, 11, 14, 18, so a popup retires on the ninth call. All
          // popups start at 0 and rise at the same rate, so the oldest finishes first, and
          // advancing readSlot frees exactly that one.
          lineY[rowIndex] += lineY[rowIndex] / 4 + 1;
          
          if (lineY[rowIndex] >= 15)
          {
            lineX[rowIndex] = 0;
            
            readSlot++;
            
            if (readSlot >= 20)
            {
              readSlot = 0;
            }
            
          }
          
          // Slot 32 wraps to 12 so that the loop increment lands on 13.
          if (rowIndex == 32)
          {
            // wrap around to start position
            rowIndex = 12;
          }
        }      			
  			
  			// check if a delta value needs rendering
  			for (rowIndex = 0; rowIndex < 122; rowIndex++)
  			{
  				// Each id is checked only when id % 3 equals frameTick % 3, which spreads new
  				// popups over three frames. The id becomes the popup's x, which is the value
  				// drawLineMatch matches against.
  				if (pendingDeltas[rowIndex] != 0 && rowIndex % 3 == game.frameTick % 3)
  				{
  					// negative value?
  					if (pendingDeltas[rowIndex] < 0)
  					{
  						// The negative byte already converts with its minus sign. Ids above 50 use
  						// colour row 0, others row 1, and positive values use row 2.
  						addText(rowIndex, -100, 0, "" + pendingDeltas[rowIndex], rowIndex > 50 ? 0 : 1);
  					}
  					else
  					{	
  						// add a plus sign before the number
  						addText(rowIndex, -100, 0, "+" + pendingDeltas[rowIndex], 2);
  	
  					}
  					
  					// The value is cleared even if addLine dropped the popup.
  					pendingDeltas[rowIndex] = 0;
  					
  				}
  			}  			
  		
  		}
  		
  		
  		
  		/**
  		 * Draws every ring line with a matching id into off-screen image 1 from sprite sheet 19,
  		 * centred on x and raised by twice its lineY (lineY 8 gives y - 21). lineColor times the
  		 * height entry at offsets[283]+3 selects the colour row, and glyphs are spaced 1 pixel
  		 * apart.
  		 */
  		final void drawLineMatch(int id, int x, int y)
  		{
        // draw animated lines
        for (rowIndex = 13 + readSlot; rowIndex != 13 + writeSlot; rowIndex++)
        {
          if (lineX[rowIndex] == id) 
          {
            // center horizontally
            penX = x - lineWidth[rowIndex] / 2;         
  				      				
            // add some random jitter
            penX += game.nextRandom(255, 5) - 2;
                      
            // draw above center
            penY = y - 5 - lineY[rowIndex] * 2;                                     

            // render the single characters
            for (colIndex = 0; colIndex < lineLength[rowIndex]; colIndex++)  
            {
              glyphWidth = (charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex] + 1] & 0xff) - (charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex]] & 0xff); 
                        
              GameState.drawSprite(GameState.buffers[1], game.sprites[0][19], charTable[offsets[282] + glyphRow[rowIndex][colIndex] * 19 + glyphCol[rowIndex][colIndex]] & 0xff, 
                      charTable[offsets[284] + 3 + glyphRow[rowIndex][colIndex]] + charTable[offsets[283] + 3] * lineColor[rowIndex], 
                      glyphWidth, charTable[offsets[283] + 3 + glyphRow[rowIndex][colIndex]], penX, penY, Graphics.TOP | Graphics.LEFT);
  
              penX += glyphWidth + 0/*textSpacing*/ + 1;
                     												
            }
          }
          
          if (rowIndex >= 32)
          {
            // wrap around to start position
            rowIndex = 12;
          }
        }  			  			  				
  		    		
  		  
  		}

  		
  		/**
  		 * Breaks content text l into lines of at most width w and stores lineStarts, lineXs,
  		 * lineTotal, originY and linesPerPage for a following drawWrapped call on the same text.
  		 * Bit 0 of mode centres each line, and mode 3 also centres the block vertically. Lines are
  		 * 12 pixels high.
  		 */
  		final void wrapText(int x, int y, int w, int h, int l, int mode)
  		{
  		    		  			  		  
  		  x++;
  		  w -= 2;
  		  y += 4;
  		  h -= 4;
  		  
  		  if (l >= 76)
  		  {
  		    // Texts from 76 upward are shifted by the charTable entry at offsets[309] + scrollPos.
  		    l += charTable[offsets[309] + scrollPos] & 0xff;
  		  }
  		  
		  // text 72 uses the device font
		  fontMode = l == 72;
			  		  
		  breakPos = 0;
  		  lineTotal = 0;
  		  
  		  lineStarts[0] = indexes[1][l];
  		  
  		  curWidth = 0;
  		  
  		  // calculate line breaks
  		  for (charPos = indexes[1][l] & 0xffff; charPos < (indexes[1][l + 1] & 0xffff); charPos++) 
  		  {
  		    // space?    
  		    if (!fontMode && bufs[1][charPos] == 44 && (bufs[1][charPos + 1] < 90 || bufs[1][charPos + 1] >= 112) || bufs[1][charPos] == 127)
            {
              // In pixel mode, code 44 is a break point unless the next code is from 90 to 111,
              // and code 127 forces a break at the overflow check below.
              breakPos = charPos + 1;            
              breakWidth = curWidth;
            }

  		    // device font mode: split after space
  			  if (fontMode && bufs[1][charPos] == 32)
  			  {			   
          breakPos = charPos + 1;            
          breakWidth = curWidth;    			  	
			  }		
  			  		  			
  		    if (fontMode || bufs[1][charPos] < 127)
  		    {
     			  // add width of character 
        		curWidth += 0/*textSpacing*/;
       		  // Font widths come from the device font, with bytes 192–255 shifted up by 848. Pixel
       		  // codes 90–106 are 12 wide, codes 107 and above take their width from the
       		  // offsets[285] section, and lower codes use the glyph table.
       		  curWidth += fontMode ? font.charWidth((char)((bufs[1][charPos] & 0xff) + ((bufs[1][charPos] & 0xff) >= 192 && (bufs[1][charPos] & 0xff) <= 255 ? 848 : 0))) :              		     
			       (bufs[1][charPos] >= 90 ? (bufs[1][charPos] < 107 ? 12 : charTable[offsets[285] + bufs[1][charPos] - 90]) : 
				       (charTable[offsets[282] + bufs[1][charPos] / 30 * 19 + bufs[1][charPos] % 30 + 1] & 0xff) - (charTable[offsets[282] + bufs[1][charPos] / 30 * 19 + bufs[1][charPos] % 30] & 0xff));
			  
  		    }
  		  
  		    
  		    // text too long?
  		    if ((curWidth > w && breakPos > (lineStarts[lineTotal] & 0xffff)) || !fontMode && bufs[1][charPos] == 127)
  		    {
  		      // start new line
  		      lineStarts[++lineTotal] = (short)breakPos;

      	    // store x coordinate
      	    lineXs[lineTotal - 1] = (short)(x + (w - breakWidth) * (mode & 1) / 2);    

            // A line breaks when the width overflows and a break point lies past the line start,
            // or at a 127. A word wider than w with no earlier break point stays on one overlong
            // line. For example, w 100, mode 1 and breakWidth 80 give a line x of x + 10. Scanning
            // resumes at breakPos with width 0.
            charPos = breakPos - 1;  
            curWidth = 0;  
                    		      
  		    }
  		    
      	  // Breaks are also allowed after codes 70, 73 and 109 in pixel mode and after '-' and '.'
      	  // in font mode, with the character's own width included.
      	  if (!fontMode && (bufs[1][charPos] == 70 || bufs[1][charPos] == 73 || bufs[1][charPos] == 109)) 
      	  {
      	    breakPos = charPos + 1;            
            breakWidth = curWidth;
      	  }
  			  else if (fontMode && (bufs[1][charPos] == 45 || bufs[1][charPos] == 46)) 
  			  {
    			  breakPos = charPos + 1;            
        		breakWidth = curWidth;
  			  }
  				
  		  }   
  		  
  		  // Closes the last line unless the text ended right after a break; that line ends at the
  		  // start of text l + 1.
  		  if (curWidth > 0)
  		  {
  		    lineXs[lineTotal++] = (short)(x + (w - curWidth) * (mode & 1) / 2);
  		    
          lineStarts[lineTotal] = indexes[1][l + 1];
  		  }  		  		  		    
  		  
  		  // With mode 3, h 60 and 3 lines, the block starts (60 - 36) / 2 = 12 pixels lower; if
  		  // the lines do not fit in h, it starts at the top.
  		  originY = y + (mode != 3 || lineTotal * 12 >= h ? 0 : (h - lineTotal * 12) / 2);  	
  		  
  		  linesPerPage = h / 12;
  		  
  		}
  		
  		
  		/**
  		 * Draws lines from p onward: linesPerPage of them in pixel mode, and all remaining lines
  		 * in font mode. Any exception is swallowed.
  		 */
  		final void drawWrapped(Graphics g, int p)
  		{
  		  try
  		  {
  		  if (fontMode)
  		  {
                  g.setFont(font);
                  g.setColor(0x000000);  		    
  		  }
  		  
  		  for (rowIndex = p; fontMode || rowIndex < p + linesPerPage; rowIndex++)
  		  {   		    
  	      if (rowIndex >= lineTotal)
  	      {
  	        break;
  	      }  		    
  		    
  		    penX = lineXs[rowIndex];
  		    
        	for (colIndex = lineStarts[rowIndex] & 0xffff; colIndex < (lineStarts[rowIndex + 1] & 0xffff); colIndex++)
        	{
  
        	  // don't draw line break character in pixel mode
      		  if (bufs[1][colIndex] == 127 && !fontMode)
      		  {      		    
      		    continue;
      		  }
        	  
      		  penY = originY + (rowIndex - p) * 12;
      		  
        	  // add value?
        	  if (bufs[1][colIndex] > 112 && !fontMode)
        	  {
                  // index of the value to substitute
        	    charClass = bufs[1][colIndex] - 112 - 1 + 19;
        	    
        	    // (add some jitter to value 24)
  				  addText(12, penY, 0,
                      "" + (charClass == 24 ? (game.stats[0][charClass] * 10 + game.nextRandom(0xffff, 10)) : game.stats[0][charClass]), 0);

  					// Codes above 112 show entry code - 113 + 19 of both stats rows as static
  					// lines, left-aligned at 12 and right-aligned at 115, which drawLines renders
  					// later. penX is not advanced. Entry 24 is shown multiplied by ten plus a
  					// random amount.
  					addText(115, penY, 2,
        		        "" + (charClass == 24 ? (game.stats[1][charClass] * 10 + game.nextRandom(0xffff, 10)) : game.stats[1][charClass]), 0);
  	  			
        	  }
        	  else
        	  {
          		  // Rows 3 and up are icons drawn as marker 518 + code - 90. They get the same
          		  // widths wrapText measured, so layout and drawing agree.
          		  charClass = bufs[1][colIndex] / 30;
      	
          		  // position text correctly vertically                        	  
          		  if (!fontMode)
          		  {
        					  penY += charTable[offsets[285] + charClass];
          		  }
          		  
              charSub = bufs[1][colIndex] % 30;
        					  
                    // get width of glyph    
                    glyphWidth = fontMode ? font.charWidth((char)((bufs[1][colIndex] & 0xff) + ((bufs[1][colIndex] & 0xff) >= 192 && (bufs[1][colIndex] & 0xff) <= 255 ? 848 : 0))) :
                       (charClass >= 3 ? (charSub < 17 ? 12 : charTable[offsets[285] + charSub]) :
                       (charTable[offsets[282] + charClass * 19 + charSub + 1] & 0xff) - (charTable[offsets[282] + charClass * 19 + charSub] & 0xff));
          					
            			  
          					  
      					  if (fontMode)
      					  {
        					  g.drawChar((char)((bufs[1][colIndex] & 0xff) + ((bufs[1][colIndex] & 0xff) >= 192 && (bufs[1][colIndex] & 0xff) <= 255 ? 848 : 0)), penX, penY, Graphics.TOP | Graphics.LEFT);
      					  }
      					  else if (charClass >= 3)
      					  {
            		      // render icon
            		      game.showMarker(518 + bufs[1][colIndex] - 90, penX, penY - 1);	      					    
      					  }
      					  else
      					  {
      	  // render glyph  			    
      
                  GameState.drawSprite(g, game.sprites[0][18], charTable[offsets[282] + charClass * 19 + charSub] & 0xff, charTable[offsets[284] + charClass], 
    									  glyphWidth, charTable[offsets[283] + charClass], penX, penY, Graphics.TOP | Graphics.LEFT);
                              
            				                                
      					  }
            									    												
      	      // prepare position for next glyph
    					  penX += glyphWidth + 0/*textSpacing*/;
        	  }
        			
          }
  		    
  		  }
  		  
  		  
  		  if (p == 0)
  		  {
  		    game.atTop = true;    // we're showing the top of the scroll
  		  }
  		  else
  		  {
  		    game.atTop = false;
  		  }
  		  
  		  // For example, p 4 with 5 lines per page and 9 lines in total reaches the bottom.
  		  if (p + linesPerPage >= lineTotal)
  		  {
  		    game.atBottom = true;    // we're showing the end of the scroll
  		  }
  		  else
  		  {
  		    game.atBottom = false;
  		  }
      
  		  } catch (Exception e) { }
  		  
  		}
  		
  		
  		
}
