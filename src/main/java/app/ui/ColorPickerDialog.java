/*
 * Shows a dialog that edits a Glyph style through a live preview text and a MarginBorderView, and
 * writes the result into the original style only when Yes is pressed. The menu spinner chooses an
 * area (rotation, margins, background color, borders, font). That choice sets the submenu adapter,
 * and the submenu decides which controls appear and fills the sub-submenu. The RGB seek bars, the
 * copy and paste buttons and the four arrow buttons then change editedStyle, and applyColor and
 * the arrow handlers route each change by the current menu and submenu positions. canvasView must
 * be a TemplateCanvasView set before the view is built, because it holds the copied color outside
 * the dialog and is redrawn on confirm.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.config.AppConstants;
import app.text.layout.Glyph;
import app.text.layout.Token;
import app.util.ColorUtils;
import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.TemplateCanvasView;
import com.mycompany.mycuteapp.UtilClasses.MarginBorderView;

/**
 * All state lives in public fields, and the view fields are filled in onCreateView, so any method
 * that touches a view needs onCreateView to have run first.
 */
public class ColorPickerDialog extends androidx.fragment.app.DialogFragment {  
     
    // Styles  
    public Glyph originalStyle = null; 
    /**
     * Every control writes to this working style. originalStyle is written only in the Yes
     * handler, through ColorUtils.copyStyle.
     */
    public Glyph editedStyle = null; 
    
    /**
     * The menu levels: menuSpinner picks the area, submenuSpinner the item within it, and
     * subSubmenuSpinner a value list for some items. The handlers compare positions, not item
     * text, so reordering an adapter changes what each position edits.
     */
    public Spinner menuSpinner = null;  
    public Spinner submenuSpinner = null;  
    public Spinner subSubmenuSpinner = null;  
    /**
     * Picks the preview text variant. Its item kind is stored in editedStyle.weight.
     */
    public Spinner variantsSpinner = null;  
    
    public TextView previewText = null;
    /**
     * Draws the border and margin preview. The arrow handlers change its public border and margin
     * fields directly and then copy them into editedStyle.
     */
    public MarginBorderView marginBorderView = null;	
    
    public TextView colorValueText = null;
    public SeekBar redSeekBar = null;
    public SeekBar greenSeekBar = null;
    public SeekBar blueSeekBar = null;
    /**
     * Last progress read from each bar. The color formulas treat each value as one byte, so each
     * must stay within 0..255 or its high bits land in the neighbouring channel.
     */
    public int redValue = 0;
    public int greenValue = 0;
    public int blueValue = 0;
    
    public Button noButton = null;
    public Button yesButton = null;
    
    public ImageView copyButton = null;
    public ImageView pasteButton = null;
    public TextView copiedColorView = null;	
    
    public ImageButton upButton = null;
    public ImageButton downButton = null;
    public ImageButton leftButton = null;
    public ImageButton rightButton = null;
    
    /**
     * Set from outside before the dialog shows. It is cast to TemplateCanvasView to read and store
     * the copied color, and invalidated on Yes so the canvas redraws with the saved style.
     */
    public View canvasView = null;	
    
    // CONSTRUCTOR
    // The fragment system calls this one when it recreates the dialog, for example after a
    // rotation. Such a dialog has no cell to edit and closes in onCreateView.
    public ColorPickerDialog() {
    }

    /**
     * Keeps the passed style as originalStyle and edits the object returned by
     * ColorUtils.cloneStyle, so the preview can change until Yes copies it back.
     */
    public ColorPickerDialog(Glyph edittedStyle) {
        this.originalStyle = edittedStyle;
        this.editedStyle = ColorUtils.cloneStyle(this.originalStyle);
    }
    
    /**
     * A single listener serves all three bars. It tells them apart by view id, stores the
     * progress, rewrites the hex text and hands the combined color to applyColor, which applies it
     * to whatever the menus currently select.
     */
    public SeekBar.OnSeekBarChangeListener colorChangeListener = new SeekBar.OnSeekBarChangeListener() {        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
         
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
         
        // This also runs when showColorValues calls setProgress and the value changes, with
        // fromUser false. So loading a color into the bars applies it again, one channel at a
        // time.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
             
            // An unknown id changes none of the three values, but the text and the color are still
            // rebuilt from them.
            switch (seekBar.getId()) {
                case R.id.seekBarBlue:
                    blueValue = progress;
                    break;
                    
                case R.id.seekBarGreen:
                    greenValue = progress;
                    break;
                    
                case R.id.seekBarRed:
                    redValue = progress;
                    break;
            }
             
            // Example: red 18, green 52 and blue 86 give #FF123456. %02X pads each channel to two
            // uppercase hex digits, and FF is the fixed alpha.
            colorValueText.setText(new StringBuilder()
                .append("#")
                .append("FF")
                .append(String.format("%02X", redValue))
                .append(String.format("%02X", greenValue))
                .append(String.format("%02X", blueValue))
                .toString());             
 
            // opaque ARGB color from the slider values
            applyColor(((0xFF00 | redValue) << 8 | greenValue) << 8 | blueValue);
        }
    };    
    
    /**
     * Builds the view and wires every listener in one pass. The initial spinner selections trigger
     * the first onItemSelected calls after layout, which set the starting visibility of the
     * controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        // Returning null after dismiss leaves the fragment without a view, so none of the view
        // fields below are set for such a dialog.
        if (originalStyle == null) {
            dismiss();
            return null;
        }
         
        View view = inflater.inflate(R.layout.rect_feature_dialog_fragment, container, false);  
        // requestFeature must run before the window content is installed, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
         
        // setLayoutDirection exists from API 17. Forcing left-to-right keeps the dialog's layout,
        // including the left and right arrow buttons, in the same order in right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { 
          getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
         
        // These four spinners are read by every handler below, so each must be found before any
        // listener can fire.
        menuSpinner = (Spinner) view.findViewById(R.id.spinnerMenu);  
        submenuSpinner = (Spinner) view.findViewById(R.id.spinnerSubmenu);  
        subSubmenuSpinner = (Spinner) view.findViewById(R.id.spinnerSubSubmenu);  
        variantsSpinner = (Spinner) view.findViewById(R.id.spinnerVariants);  
        
        /* VIEWS */
        upButton = (ImageButton) view.findViewById(R.id.buttonUp);
        // The arrows start hidden and are shown only by the submenu handler, for margin and border
        // width items.
        downButton = (ImageButton) view.findViewById(R.id.buttondown);
        leftButton = (ImageButton) view.findViewById(R.id.buttonLeft);
        rightButton = (ImageButton) view.findViewById(R.id.buttonRight);
        
        copyButton = (ImageView) view.findViewById(R.id.copyData);
        pasteButton = (ImageView) view.findViewById(R.id.pasteData);
        
        // The paste button and the swatch below show only when the canvas holds a nonzero copied
        // color. canvasView is cast and read there, so it must already be set at this point.
        copiedColorView = (TextView) view.findViewById(R.id.colorCopied);
        
        // DISPLAY COPIED COLOR 
        if (((TemplateCanvasView)canvasView).getCopiedColor() != 0) {
        	// Zero stands for "nothing copied". Colors stored by the copy button always carry
        	// alpha FF, so they are never zero.
        	pasteButton.setVisibility(View.VISIBLE);
        	copiedColorView.setVisibility(View.VISIBLE);
        	copiedColorView.setBackgroundColor(((TemplateCanvasView)canvasView).getCopiedColor());
        } else {
        	pasteButton.setVisibility(View.INVISIBLE);
        	copiedColorView.setVisibility(View.INVISIBLE);
        }
       
        // The arrows stay hidden until a margin or border item asks for them.
        hideDirectionButtons(); 
         
        menuSpinner.setAdapter(AppConstants.customerNameAdapter);  
        
        // customerDialog serves as the adapter here, and below it is also read as an array of
        // options with a kind field.
        variantsSpinner.setAdapter(AppConstants.customerDialog); 
       
        // Selects the first option whose kind equals the style's weight. With no match, or no
        // adapter, position 0 is kept. Example: option kinds [0, 3, 5] with weight 5 select
        // position 2.
        int position = 0;
        if (AppConstants.customerDialog != null) {
		        for( int i=0; i < AppConstants.customerDialog.options.length; i++){
		        	
		        	if(AppConstants.customerDialog.options[i].kind == this.editedStyle.weight) {
		        	 position = i;
		        	 break;
		            }
		        }
        }
        // This is set before the listener below is attached, but the spinner still reports the
        // selection once after layout. That call rewrites the preview text and weight from the
        // chosen option.
        variantsSpinner.setSelection(position); 
         
        previewText = (TextView) view.findViewById(R.id.textViewVariant); 
        // Lets long preview text scroll inside its TextView instead of being cut off.
        previewText.setMovementMethod(new ScrollingMovementMethod());

        // APPLY STYLES
        previewText.setTextColor(this.editedStyle.color );
        // column holds the background color, the same field applyColor writes when menu position 2
        // is selected.
        previewText.setBackgroundColor(this.editedStyle.column);
        previewText.setText(this.editedStyle.label);   
        // flagsA must be a valid index into customerNames (the font family), and flagsB goes to
        // Typeface.create as the style, the same pair applyFont sets later. The size set after
        // this parses invoiceNames[align], which must hold a number or Integer.parseInt throws.
        this.previewText.setTypeface(Typeface.create(AppConstants.customerNames[this.editedStyle.flagsA], (this.editedStyle.flagsB)));   
        
        // TEXT SIZE
        this.previewText.setTextSize(Integer.parseInt(AppConstants.invoiceNames[this.editedStyle.align]));
        
        /* MARGIN */
        this.marginBorderView = (MarginBorderView) view.findViewById(R.id.viewMarginBorder); 
        // The view's edges read style fields as follows: top from rightEdge, bottom from
        // bottomEdge, left from leftEdge and right from topEdge. Its margins read top from skewX,
        // bottom from skewY, left from scaleX and right from scaleY. The arrow handlers write back
        // with the same pairing, so a change here needs the matching change there.
        this.marginBorderView.setColor(this.editedStyle.span); 
        this.marginBorderView.setTopBorder(this.editedStyle.rightEdge); 
        this.marginBorderView.setBottomBorder(this.editedStyle.bottomEdge); 
        this.marginBorderView.setLeftBorder(this.editedStyle.leftEdge); 
        this.marginBorderView.setRightBorder(this.editedStyle.topEdge); 
        
        this.marginBorderView.setTopMargin(this.editedStyle.skewX);
        this.marginBorderView.setBottomMargin(this.editedStyle.skewY);
        this.marginBorderView.setLeftMargin(this.editedStyle.scaleX);
        this.marginBorderView.setRightMargin(this.editedStyle.scaleY);
        
        // TEXT GRAVITY
        int xGravity = editedStyle.padding;
        // padding holds the alignment code: 0 or 1 is left, 2 is right and 3 is center. Any other
        // value keeps the gravity from the layout.
        int gravity = (editedStyle.padding = xGravity);
        if (gravity == 1 || gravity == 0) { // Left-align
           		this.previewText.setGravity(Gravity.LEFT);
        } else if(gravity == 2) { // right-align
        	    this.previewText.setGravity(Gravity.RIGHT);
        } else if(gravity == 3) { // Center-align
        	    this.previewText.setGravity(Gravity.CENTER);
        }
        
        // DISPLAY COLOR VALUES
        this.colorValueText = (TextView) view.findViewById(R.id.textViewColorValue);     
        this.redSeekBar = (SeekBar) view.findViewById(R.id.seekBarRed);     
        this.greenSeekBar = (SeekBar) view.findViewById(R.id.seekBarGreen);     
        this.blueSeekBar = (SeekBar) view.findViewById(R.id.seekBarBlue); 
        
        // All three bars share colorChangeListener, which separates them by id.
        this.redSeekBar.setOnSeekBarChangeListener(this.colorChangeListener);
        this.greenSeekBar.setOnSeekBarChangeListener(this.colorChangeListener);
        this.blueSeekBar.setOnSeekBarChangeListener(this.colorChangeListener);
        
        // BUTTONS
        this.noButton = (Button) view.findViewById(R.id.buttonNo);
        this.yesButton = (Button) view.findViewById(R.id.buttonYes);
        
        this.noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without copying, so originalStyle keeps its values and the edits stay
				// only in editedStyle.
				dismiss();
			}
		});
        
        // Reads the label from the preview, trimmed, because variant 0 makes the preview editable.
        // It then copies the whole edited style into the original and redraws the canvas.
        this.yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// SET STYLE LABEL
				ColorPickerDialog.this.editedStyle.label = previewText.getText().toString().trim();
				
				ColorUtils.copyStyle(ColorPickerDialog.this.editedStyle,ColorPickerDialog.this.originalStyle);
				
				// The canvas is redrawn only when canvasView is set. originalStyle has already
				// received the edits at this point.
				if (ColorPickerDialog.this.canvasView != null) ColorPickerDialog.this.canvasView.invalidate();
				
				ColorPickerDialog.this.dismiss();
			}
		});

        // Stores the current bar color on the canvas, so it remains there after this dialog
        // closes. The formula gives the same value as the listener: red 0x12, green 0x34 and blue
        // 0x56 give 0xFF123456.
        this.copyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	((TemplateCanvasView)ColorPickerDialog.this.canvasView).setCopiedColor(blueValue | ((redValue | 0xFF00) << 8 | greenValue) << 8);
		    	copiedColorView.setVisibility(View.VISIBLE);
		    	pasteButton.setVisibility(View.VISIBLE);
		    	// Shows the stored color on the swatch, read back from the canvas.
		    	copiedColorView.setBackgroundColor(((TemplateCanvasView)canvasView).getCopiedColor());
			}
		});
        
        // Applies the copied color to whatever applyColor targets for the current menus, then
        // moves the bars to it. The bar moves fire the listener, which applies the color again
        // channel by channel.
        this.pasteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// APPLY
				applyColor(((TemplateCanvasView)ColorPickerDialog.this.canvasView).getCopiedColor());
				
				// SHOW NEW COLOR
				showColorValues(((TemplateCanvasView)ColorPickerDialog.this.canvasView).getCopiedColor());
			}
		});
        
         variantsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
 
             @Override  
             public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {  
                  
                  	// Only variant 0 makes the preview editable. Every other variant locks it and
                  	// shows that variant's text.
                  	boolean isStatic = position == 0;
                	ColorPickerDialog.this.previewText.setFocusable(isStatic);
                	ColorPickerDialog.this.previewText.setEnabled(isStatic);
                	ColorPickerDialog.this.previewText.setClickable(isStatic);
                	ColorPickerDialog.this.previewText.setFocusableInTouchMode(isStatic);
                  
                  	 // Items in this adapter are Token objects carrying a kind and a value.
                  	 Token itemSelected = (Token)spinner.getItemAtPosition(position);
                  	
                  	// For kind 0, a non-blank saved label wins, so a style with custom text shows
                  	// that text again. A blank label falls back to the token's value.
                  	if (itemSelected.kind == 0
                  			&& !ColorPickerDialog.this.editedStyle.label.isEmpty()  && !ColorPickerDialog.this.editedStyle.label.trim().equals("")) {
                  		previewText.setText(ColorPickerDialog.this.editedStyle.label);
                  	} else {
                  		previewText.setText(itemSelected.value);
                  	}
                    
                // weight records the chosen kind, and onCreateView uses it to reselect the same
                // option next time.
                ColorPickerDialog.this.editedStyle.weight = itemSelected.kind;
             }  
 
             @Override  
             public void onNothingSelected(AdapterView<?> arg0) {
             }  
         });      
         
         // Menu positions are 0 rotation, 1 margins, 2 background color, 3 borders and 4 font.
         // Every other handler tests these same numbers.
         menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
             @Override  
             public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {  
                  
            	 if (position == 0) {  
                     // Preselects the submenu from the sign of ratio: positive gives 1, negative
                     // gives 2 and zero gives 0. These match the angles 90, -90 and 0 that the
                     // submenu handler applies for those positions.
                     submenuSpinner.setAdapter(AppConstants.typeAdapter);  
                     
                     if (ColorPickerDialog.this.editedStyle.ratio > 0)
                  	   ColorPickerDialog.this.submenuSpinner.setSelection(1);
                     else if (ColorPickerDialog.this.editedStyle.ratio < 0) 
                  	   ColorPickerDialog.this.submenuSpinner.setSelection(2);
                     else ColorPickerDialog.this.submenuSpinner.setSelection(0);
            	 } else if (position == 1) {  
                     submenuSpinner.setAdapter(AppConstants.unitAdapter);  
            	 } else if (position == 2) {  
                     submenuSpinner.setAdapter(AppConstants.countryAdapter);  
            	 } else if (position == 3) {  
                     submenuSpinner.setAdapter(AppConstants.statusAdapter);  
            	 } else if (position == 4) {  
                     submenuSpinner.setAdapter(AppConstants.currencyAdapter);  
            	 } else {
            		 // Positions past 4 leave the submenu and all controls as they were.
            		 return;
            	 }
            	 
            	 // Changing area hides the color controls and the arrows. The submenu selection
            	 // that follows shows whichever controls its item needs.
            	 setColorControlsVisible(false);
            	 hideDirectionButtons();
             }  
 
             @Override 
             public void onNothingSelected(AdapterView<?> arg0) {  
             }  
         });  
         
         // Sets up controls for the chosen item by testing the menu position area by area. Most
         // areas also clear the sub-submenu.
         submenuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
             @Override  
             public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {  
                  
            	 /* COLORS */
            	 // BACKGROUND COLOR
            	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 2) {
            		 
            		    // Background color has no third level, so the sub-submenu is emptied.
            		    ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            		    
            		    // Loading column into the bars re-applies it through the listener, since
            		    // applyColor routes menu 2 to the background.
            		    showColorValues(ColorPickerDialog.this.editedStyle.column); 
            		    
                    // Items 0 and 1 both show the color controls. Other items leave them as the
                    // menu handler set them.
                    if (position == 0) {  
                   	 setColorControlsVisible(true);
                   	 showColorValues(ColorPickerDialog.this.editedStyle.column); 
                    }
                    
                    if (position == 1) {  
                   	 setColorControlsVisible(true);
                   	 showColorValues(ColorPickerDialog.this.editedStyle.column); 
                   }
                } 
            	 
            	 // MARGIN ADJUSTMENTS
            		if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1) {  
                   
                   // Items 0 and 1 (top and bottom margin) use up and down, and items 2 and 3
                   // (left and right margin) use left and right, matching the tests in the arrow
                   // handlers.
                   ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
                   
                   if (position == 0) {  
                  	 showVerticalMarginButtons();
                   }
                   
                   if (position == 1) {  
                  	 showVerticalMarginButtons();
                  }
                   
                   if (position == 2) {
                  	 showHorizontalMarginButtons();
                   }
                   
                   if (position == 3) {  
                  	 showHorizontalMarginButtons();
                  }
                }
            		
            		// BORDER SETTINGS
            	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3) {  
                     
                     // Items 0 to 3 are the top, bottom, left and right border widths, each with
                     // its matching arrow pair and with the color controls hidden. Item 4 is
                     // border color.
                     ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
                     
                     if (position == 0) {  
                    	 showVerticalMarginButtons();
                    	 
                    	 setColorControlsVisible(false);
                     }
                     
                     if (position == 1) {  
                    	 showVerticalMarginButtons();
                    	 
                    	 setColorControlsVisible(false);
                    }
                     
                     if (position == 2) {  
                       	 showHorizontalMarginButtons();
                       	 
                       	  setColorControlsVisible(false);
                         }
                        
                     if (position == 3) {  
                      	 showHorizontalMarginButtons();
                      	 
                      	  setColorControlsVisible(false);
                        }
                     // Border color hides the arrows and fills the sub-submenu. Its color controls
                     // are shown by the sub-submenu handler's border color branch.
                     if (position == 4) {  
                        	 hideDirectionButtons();
                        	 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);
                        	 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.countryAdapter);
                        }    
                  } 
            	 
            	 // ROTATIONS
            	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 0) {  
                     
                     // Each rotation item sets ratio and rotates the preview at once. Positions
                     // past 2 change nothing.
                     ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
                          
                     if (position == 0) {  
                    	 applyRotation(0f);
                     }
                    if (position == 1) {  
                    	applyRotation(90f);
                     }
                     if (position == 2) {  
                    	applyRotation(-90f);
                     }      
            	 }
            	 
            	 // Items 0, 1 and 2 fill the sub-submenu with families, styles and sizes and
            	 // preselect the current flagsA, flagsB and align. Items 3 and 4 return before the
            	 // color controls are hidden, so the sub-submenu handler can show them.
            	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            		 
            		 if (position == 0) {
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.categoryAdapter);
            			 ColorPickerDialog.this.subSubmenuSpinner.setSelection(ColorPickerDialog.this.editedStyle.flagsA);
            		 } else if (position == 1) {
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.sortAdapter);   
            			ColorPickerDialog.this.subSubmenuSpinner.setSelection(ColorPickerDialog.this.editedStyle.flagsB);
        			 } else if (position == 2) {
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.filterAdapter);     
            			ColorPickerDialog.this.subSubmenuSpinner.setSelection(ColorPickerDialog.this.editedStyle.align);
        			 }  else if (position == 3) {
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.countryAdapter);  
            			 // Returning here skips the setColorControlsVisible(false) at the end of
            			 // this branch.
            			 return;
        			 }else if (position == 4) {
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
            			 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(AppConstants.countryAdapter);  
            			 return;
        			 } else {
        				 // Any other item offers no third-level choices.
        				 ColorPickerDialog.this.subSubmenuSpinner.setAdapter(null);  
        			 }
            		 
            		 ColorPickerDialog.this.setColorControlsVisible(false);
            	 }
             } 
 
             @Override  
             public void onNothingSelected(AdapterView<?> arg0) {  
             }  
         });  
         
         // Acts on the third-level choice. Each branch checks both the submenu and the menu
         // position, so the same index means a family, a style, a size or a color option depending
         // on them.
         subSubmenuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

             @Override  
             public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {  

            	 // PRIMARY FONT
            	 if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 0
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            		 // Family: position becomes flagsA and names the family. The style and size
            		 // keep their current values.
            		 applyFont(position,AppConstants.customerNames[position], ColorPickerDialog.this.editedStyle.flagsB, AppConstants.invoiceNames[ColorPickerDialog.this.editedStyle.align], ColorPickerDialog.this.editedStyle.align); 
                 }
            	 
            	 // PRIMARY FONT STYLE
            	 else if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 1
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            	    // Style: position becomes flagsB and is passed to Typeface.create as the
            	    // style.
            	    applyFont(ColorPickerDialog.this.editedStyle.flagsA,AppConstants.customerNames[ColorPickerDialog.this.editedStyle.flagsA], position, AppConstants.invoiceNames[ColorPickerDialog.this.editedStyle.align], ColorPickerDialog.this.editedStyle.align); 
                 }
            	 
            	 // PRIMARY FONT SIZE
            	 else if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 2
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            	    // Size: position becomes align and selects the size string from invoiceNames.
            	    // align also indexes that list in onCreateView.
            	    applyFont(ColorPickerDialog.this.editedStyle.flagsA,AppConstants.customerNames[ColorPickerDialog.this.editedStyle.flagsA], ColorPickerDialog.this.editedStyle.flagsB, AppConstants.invoiceNames[position], position); 
                 }
            	 
            	 // PRIMARY FONT COLOR
            	 else if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            		 
            		 // Font color: the bars are loaded from the text color. Because applyColor
            		 // routes menu 4 with submenu 3 to the text color, loading them re-applies it.
            		 showColorValues(ColorPickerDialog.this.editedStyle.color); 
            		 
            		                  if (position == 0) {  
                            	 	   showColorValues(ColorPickerDialog.this.editedStyle.color); 
                            	  		ColorPickerDialog.this.setColorControlsVisible(true);
                                }
            		 
                                 if (position == 1) {  
                                 		showColorValues(ColorPickerDialog.this.editedStyle.color); 
                                 		ColorPickerDialog.this.setColorControlsVisible(true);
                                  }
                 }
            	 
            	 else if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 4
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4) {
            		      
                                 // Items 0 and 1 show the color controls without loading a color
                                 // into them.
                                 if (position == 0) { 
                                 		ColorPickerDialog.this.setColorControlsVisible(true);
                                }
                                 
                                 if (position == 1) {
                                 		ColorPickerDialog.this.setColorControlsVisible(true);
                                	}
                 }
            	 
            	 // BORDER COLOR
            	 else if (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 4
            			 && ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3) {
            		 
            		 // Border color: the bars are loaded from span, which applyColor writes for
            		 // menu 3 with submenu 4.
            		 showColorValues(ColorPickerDialog.this.editedStyle.span); 
            		 
            		                  if (position == 0) {  
                            	 	   showColorValues(ColorPickerDialog.this.editedStyle.span); 
                            	  		ColorPickerDialog.this.setColorControlsVisible(true);
                                }
            		 
                                 if (position == 1) {  
                                 		showColorValues(ColorPickerDialog.this.editedStyle.span); 
                                 		ColorPickerDialog.this.setColorControlsVisible(true);
                                  }
                 }
            } 
             
             @Override  
             public void onNothingSelected(AdapterView<?> arg0) {  
             }  
         });  
         
         // Each arrow handler checks the menu and submenu positions, moves one edge of
         // marginBorderView by 1, redraws it and copies the value into editedStyle. Up lowers top
         // values and raises bottom values.
         this.upButton.setOnClickListener(new View.OnClickListener() {
 			
                 @Override
                 public void onClick(View v) {
  
              						// TOP BORDER
            	 					// CALCULATE TOP BORDER
            				    	if (((ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3)
                   	 						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 0))) { 
            				    		
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
	                   	 					// Example: a topBorder of 1 becomes 0, and the floor
	                   	 					// sets it back to 1. Only decrements are clamped;
	                   	 					// increments have no upper limit.
	                   	 					ColorPickerDialog.this.marginBorderView.topBorder -= 1f;         	
	                						
	                   	 					//LIMIT
	                   	 					if (ColorPickerDialog.this.marginBorderView.topBorder < 1) 
	                   	 						ColorPickerDialog.this.marginBorderView.topBorder = 1;
	                   	 				
	                   	 					// INVALIDATE 
	                						ColorPickerDialog.this.marginBorderView.invalidate();
	                						
	                						// ASSIGN
		            			    		StyleEditor.rightEdge = ColorPickerDialog.this.marginBorderView.topBorder;
	                   	 				}
            				    	
            								// BOTTOM BORDER
                                     		if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
                	 							&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 1)) { 
 
	                   	 					// The bottom border grows with no upper limit and is
	                   	 					// stored in bottomEdge.
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
	                   	 					ColorPickerDialog.this.marginBorderView.bottomBorder += 1f;         	
	                						
	                   	 					// INVALIDATE 
	                						ColorPickerDialog.this.marginBorderView.invalidate();
	                						
	                						// ASSIGN
		            			    		StyleEditor.bottomEdge = ColorPickerDialog.this.marginBorderView.bottomBorder;
                                     		}
                                     		
                                     		// MARGIN ADJUSTMENTS
                                     			// CALCULATE TOP MARGIN
                                     		if (ColorPickerDialog.this. menuSpinner.getSelectedItemPosition() == 1
                                     			&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 0)) { 
     
	                   	 					// The top margin is stored in skewX, the field
	                   	 					// onCreateView reads for it.
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
	                   	 					ColorPickerDialog.this.marginBorderView.topMargin -= 1f;         	
	                   	 					
		            			    		//LIMIT
		                	 				if (ColorPickerDialog.this.marginBorderView.topMargin < 1) 
		                	 					ColorPickerDialog.this.marginBorderView.topMargin = 1;
		                	 			
		                	 				// INVALIDATE 
		                					ColorPickerDialog.this.marginBorderView.invalidate();
		                					
		                					// ASSIGN
		            			    		StyleEditor.skewX = ColorPickerDialog.this.marginBorderView.topMargin;
                                     		}
        				    	
        				    	// UP BOTTOM MARGIN
        				    	if (ColorPickerDialog.this. menuSpinner.getSelectedItemPosition() == 1
                                 			&& (ColorPickerDialog.this. submenuSpinner.getSelectedItemPosition() == 1)) { 
 
	                   	 					// The bottom margin grows and is stored in skewY.
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
                                 		ColorPickerDialog.this.marginBorderView.bottomMargin += 1f;         	
                    					
                 						// INVALIDATE 
                    					ColorPickerDialog.this.marginBorderView.invalidate();
                    					
                    					// ASSIGN
            			    			StyleEditor.skewY = ColorPickerDialog.this.marginBorderView.bottomMargin;
                              	}
                 }
         });		
         
         // The mirror of up: top values grow and bottom values shrink, with the same floor of 1 on
         // each decrement.
         this.downButton.setOnClickListener(new View.OnClickListener() {
 			
                 @Override
                 public void onClick(View v) {

			    	// CALCULATE TOP BORDER
			    	if (((ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3)
        						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 0))) { 
 
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
	                   	 					ColorPickerDialog.this.marginBorderView.topBorder += 1f;         	
	                						
	                   	 					// INVALIDATE 
	                						ColorPickerDialog.this.marginBorderView.invalidate();
	                						
	                						// ASSIGN
		            			    		StyleEditor.rightEdge = ColorPickerDialog.this.marginBorderView.topBorder;
	   				    	}
	
			    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
				    		&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 1)) {
			    		
                     	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
                     	 					
                     	 					// Example: a bottomBorder of 1 drops to 0 and is set
                     	 					// back to 1.
                     	 					ColorPickerDialog.this.marginBorderView.bottomBorder -= 1f;         	
                    						
                     	 					//LIMIT
                     	 					if (ColorPickerDialog.this.marginBorderView.bottomBorder < 1) 
                     	 						ColorPickerDialog.this.marginBorderView.bottomBorder = 1;
                     	 				
                     	 					// INVALIDATE 
                    						ColorPickerDialog.this.marginBorderView.invalidate();
                    						
                    						// RE-ASSIGN
            			    		StyleEditor.bottomEdge = ColorPickerDialog.this.marginBorderView.bottomBorder;
			    	}
			    	
			    	// TOP MARGIN
			    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
	                     			&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 0)) { 
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
                     	 					ColorPickerDialog.this.marginBorderView.topMargin += 1f;         	
                    						
	                   	 					// INVALIDATE 
	                						ColorPickerDialog.this.marginBorderView.invalidate();
	                						
	                						// RE-ASSIGN
	            			    		StyleEditor.skewX = ColorPickerDialog.this.marginBorderView.topMargin;
                         	}
			    	
			    	// CALCULATE BOTTOM MARGIN
			    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
		                     			&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 1)) { 
	                   	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                   	 					
	                     			// The bottom margin shrinks to no less than 1 and is stored
	                     			// back in skewY.
	                     			ColorPickerDialog.this.marginBorderView.bottomMargin -= 1f;         	
	                    					
		                   	 		//LIMIT
		                	 		if (ColorPickerDialog.this.marginBorderView.bottomMargin < 1) 
		                	 			ColorPickerDialog.this.marginBorderView.bottomMargin = 1;
		                	 	
		                			// INVALIDATE 
		                			ColorPickerDialog.this.marginBorderView.invalidate();
		                			
		                	 		// RE-ASSIGN
	            			    	StyleEditor.skewY = ColorPickerDialog.this.marginBorderView.bottomMargin;
                		}
                 }
         });		
         
         // Left lowers the left value and raises the right one. The right border is stored in
         // topEdge and the right margin in scaleY, the pairing onCreateView reads.
         this.leftButton.setOnClickListener(new View.OnClickListener() {
 			
                 @Override
                 public void onClick(View v) {
                	 
			    	// CALCULATE LEFT BORDER
                	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
			    			&& ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 2) {
			    		 
          	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
          	 					
          	 					ColorPickerDialog.this.marginBorderView.leftBorder -= 1f;         	
         						
          	 					//LIMIT
          	 					if (ColorPickerDialog.this.marginBorderView.leftBorder < 1) 
          	 						ColorPickerDialog.this.marginBorderView.leftBorder = 1;
          	 				
          	 					// INVALIDATE 
          						ColorPickerDialog.this.marginBorderView.invalidate();
          						
          						// RE-ASSIGN
            			    	StyleEditor.leftEdge = ColorPickerDialog.this.marginBorderView.leftBorder;
                     	}

                	// CALCULATE RIGHT BORDER
                	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
    								&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3)) { 

          	 						Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
          	 							
          	 						ColorPickerDialog.this.marginBorderView.rightBorder += 1f;         	
                						
          	 						// INVALIDATE 
          							ColorPickerDialog.this.marginBorderView.invalidate();
                						
          							// ASSIGN
            			    		StyleEditor.topEdge = ColorPickerDialog.this.marginBorderView.rightBorder;
                	 }
                	
                	// CALCULATE LEFT MARGIN
                	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
		    						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 2)) { 

          	 						Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
          	 							
          							// The left margin shrinks to no less than 1 and is stored in
          							// scaleX.
          							ColorPickerDialog.this.marginBorderView.leftMargin -= 1f;         	
                						
          	 						// LIMITS
          	 						if (ColorPickerDialog.this.marginBorderView.leftMargin < 1) 
          	 							ColorPickerDialog.this.marginBorderView.leftMargin = 1;
                	         	
          	 						// INVALIDATE 
          							ColorPickerDialog.this.marginBorderView.invalidate();
                						
          							// ASSIGN
            			    		StyleEditor.scaleX = ColorPickerDialog.this.marginBorderView.leftMargin;
                	} 
                	
                	// CALCULATE RIGHT MARGIN
                	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
		    						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3)) { 

          	 						Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
          	 							
          	 						ColorPickerDialog.this.marginBorderView.rightMargin += 1f;         	
                						
          	 						// INVALIDATE 
          	 						ColorPickerDialog.this.marginBorderView.invalidate();
                						
          	 						// ASSIGN
            			    		StyleEditor.scaleY = ColorPickerDialog.this.marginBorderView.rightMargin;
                	} 
                 }
     });	
         
         // The mirror of left: left values grow with no limit, and right values shrink to no less
         // than 1.
         this.rightButton.setOnClickListener(new View.OnClickListener() {
 			
                 @Override
                 public void onClick(View v) {
                	 
			    	// LEFT BORDER
			    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
				    			&& ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 2) {
			    		 
              	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
              	 					
              	 					ColorPickerDialog.this.marginBorderView.leftBorder += 1f;         	
             						
              	 					// INVALIDATE 
              						ColorPickerDialog.this.marginBorderView.invalidate();
              						
              						// RE-ASSIGN
               			    		StyleEditor.leftEdge = ColorPickerDialog.this.marginBorderView.leftBorder;
                         	}
 
                    	// RIGHT BORDER
                    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
	    								&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3)) { 

              	 						Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
              	 							
              	 						// Example: a rightBorder of 1 drops to 0, is set back to 1
              	 						// and is stored in topEdge.
              	 						ColorPickerDialog.this.marginBorderView.rightBorder -= 1f;         	
                    						
              	 						//LIMIT
              	 						if (ColorPickerDialog.this.marginBorderView.rightBorder < 1) 
              	 							ColorPickerDialog.this.marginBorderView.rightBorder = 1;
                      	         	
              							// INVALIDATE 
              							ColorPickerDialog.this.marginBorderView.invalidate();
                    						
              						// RE-ASSIGN
               			    		StyleEditor.topEdge = ColorPickerDialog.this.marginBorderView.rightBorder;
                    	}
                    	
            			      	// MARGIN ADJUSTMENTS
            					// CALCULATE LEFT MARGIN
	            				if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
			    						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 2)) { 

	                 	 					Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                 	 							
	        								ColorPickerDialog.this.marginBorderView.leftMargin += 1f;         	
	                    					
	        	 							// INVALIDATE 
	        									ColorPickerDialog.this.marginBorderView.invalidate();
	                    	
	        								// ASSIGN
	                    			    		StyleEditor.scaleX = ColorPickerDialog.this.marginBorderView.leftMargin;
	                    	}
	            			    	// RIGHT MARGIN
	            			    	if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 1
			    						&& (ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3)) { 

	                 	 						Glyph StyleEditor = ColorPickerDialog.this.editedStyle;
	                 	 							
	                 	 						ColorPickerDialog.this.marginBorderView.rightMargin -= 1f;         	
	                    						
	                 	 						//LIMIT
	                 	 						if (ColorPickerDialog.this.marginBorderView.rightMargin < 1) 
	                 	 							ColorPickerDialog.this.marginBorderView.rightMargin = 1;
	                         	         	
	                 	 						// INVALIDATE 
	                 	 						ColorPickerDialog.this.marginBorderView.invalidate();
	                    				
	                 	 						// ASSIGN
	                    			    		StyleEditor.scaleY = ColorPickerDialog.this.marginBorderView.rightMargin;
	            			    	} 
                 }
                 });	
        
        return view;  
    }  
    
    /**
     * Stores the angle in ratio and rotates the preview. The menu handler later reads the sign of
     * ratio to reselect the rotation item.
     */
    public void applyRotation(float animationAngle) {
       	 this.editedStyle.ratio = animationAngle;
       	 this.previewText.setRotation(animationAngle); 
     } 
   
    /**
     * Sends a color to one target chosen by the current selection. Menu 2 sets the background
     * (column), menu 4 with submenu 3 the text color, and menu 3 with submenu 4 the border color
     * (span). Any other selection drops the color. The preview and editedStyle change together, so
     * the preview shows what Yes will save.
     */
    public void applyColor(int color) {
		
	 if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 2) {
    	this.previewText.setBackgroundColor(color);
		this.editedStyle.column = color;
		
    }  else if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 4
	 			&& ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 3) {
	 
	 this.previewText.setTextColor(color);
		this.editedStyle.color = color;
   } else if (ColorPickerDialog.this.menuSpinner.getSelectedItemPosition() == 3
				&& ColorPickerDialog.this.submenuSpinner.getSelectedItemPosition() == 4) {
	 
		 this.marginBorderView.setColor(color);
		this.editedStyle.span = color;
	 } 
    }
    
    /**
     * Updates the preview and the style together. flagsAValue is the family name for index flagsA,
     * and fontSize is the numeric string for index textAlign. Callers take each pair from the same
     * index, so the stored indexes match what is shown.
     */
    public void applyFont(int flagsA, String flagsAValue, int flagsB, String fontSize, int textAlign) {
    	
    	this.previewText.setTypeface(Typeface.create(flagsAValue, flagsB));
		// setTextSize takes the parsed number in sp, so a non-numeric string throws here.
		this.previewText.setTextSize(Integer.parseInt(fontSize));
		
		this.editedStyle.flagsA = flagsA;
		this.editedStyle.flagsB = flagsB;
		this.editedStyle.align = textAlign;
    }
    
    /* Hide direction buttons */
    public void hideDirectionButtons() {
			// Hides all four arrows. INVISIBLE keeps their space in the layout, so the other views
			// don't shift.
			this.upButton.setVisibility(View.INVISIBLE);
			this.downButton.setVisibility(View.INVISIBLE);
			this.leftButton.setVisibility(View.INVISIBLE);
			this.rightButton.setVisibility(View.INVISIBLE);
    }
    
    /* MARGIN */	
    public void showHorizontalMarginButtons() {
			// Shows only left and right, for left or right margins and borders.
			this.upButton.setVisibility(View.INVISIBLE);
			this.downButton.setVisibility(View.INVISIBLE);
			this.leftButton.setVisibility(View.VISIBLE);
			this.rightButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows only up and down, for top or bottom margins and borders.
     */
    public void showVerticalMarginButtons() {
			this.upButton.setVisibility(View.VISIBLE);
			this.downButton.setVisibility(View.VISIBLE);
			this.leftButton.setVisibility(View.INVISIBLE);
			this.rightButton.setVisibility(View.INVISIBLE);
    }

    /* COLORS */
	public void showColorValues(int color) {
		
		// The mask keeps all 32 bits, so an opaque color prints with its alpha: 0xFF123456 shows
		// as #FF123456. %06X only pads shorter values, such as 0x123456, which shows as #123456.
		this.colorValueText.setText(String.format("#%06X", 0xFFFFFFFF & color));       
		// For 0xFF123456 this gives red 0x120000 >> 16 = 18, green 52 and blue 86. Each
		// setProgress that changes a bar fires colorChangeListener, which rewrites the text and
		// applies the partly updated color, so only after the third bar does the full color apply.
		this.redSeekBar.setProgress((color & 0x00FF0000) >> 16);
		this.greenSeekBar.setProgress((color & 0x0000FF00) >> 8);
		this.blueSeekBar.setProgress((color & 0x000000FF));
	}
	
    /**
     * true shows the bars, the hex text and the copy button, plus the paste button and swatch only
     * when the canvas holds a nonzero copied color. false hides all seven views, paste and swatch
     * included.
     */
    public void setColorControlsVisible(boolean visible) {
    	
 		if (visible == true) {
 			colorValueText.setVisibility(View.VISIBLE);
 			redSeekBar.setVisibility(View.VISIBLE);
 			greenSeekBar.setVisibility(View.VISIBLE);
 			blueSeekBar.setVisibility(View.VISIBLE);
 			
 			copyButton.setVisibility(View.VISIBLE);
 			
            // PASTE COLOR
 			if (((TemplateCanvasView)this.canvasView).getCopiedColor() != 0) {
 				pasteButton.setVisibility(View.VISIBLE);
 				copiedColorView.setVisibility(View.VISIBLE);
 			} else {
 				pasteButton.setVisibility(View.INVISIBLE);
 				copiedColorView.setVisibility(View.INVISIBLE);
 			}

 		} else {
 			this.colorValueText.setVisibility(View.INVISIBLE);
 			this.redSeekBar.setVisibility(View.INVISIBLE);
 			this.greenSeekBar.setVisibility(View.INVISIBLE);
 			this.blueSeekBar.setVisibility(View.INVISIBLE);
 			this.copyButton.setVisibility(View.INVISIBLE);
 			this.pasteButton.setVisibility(View.INVISIBLE);
 			this.copiedColorView.setVisibility(View.INVISIBLE);
 		}
     }
    
}
