/*
 * Lets the user pick a file or directory in a Swing file dialog and returns its absolute path. The
 * constructor builds one JFileChooser and an invisible parent JFrame, and every choose call reuses
 * them, so the dialog reopens in the directory last browsed.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

	/**
	 * this class allows the user to select a file through a graphical
	 * user interface.
	 */
	public class MyFileChooser {
		
		private JFileChooser chooser;
		private JFrame frame ;
		private File theFile;
		
		public MyFileChooser() {
			System.out.println("MyFileChooser: init");
			chooser = new JFileChooser();			
			System.out.println("MyFileChooser: chooser="+chooser);
			frame = new JFrame();

			
			//Create a file filter extension
			ExampleFileFilter filter = new ExampleFileFilter("jpg",
									 "JPEG Compressed Image Files");
			filter = new ExampleFileFilter("gif",
						 "GIF Image Files");
			filter = new ExampleFileFilter( new String[] {"jpg", "gif"},
											"JPEG and GIF Image Files");
			
		}
	
		/**
		 * Blocks until the dialog closes, then returns null if the user cancelled or nothing was
		 * selected.
		 */
		public String choose() {
		    // Reset so that a path from an earlier call is never returned after a cancel.
		    theFile = null;
		    System.out.println("MyFileChooser: choose.");
			int retval = chooser.showDialog(frame, null);
			if (retval == JFileChooser.APPROVE_OPTION) {
			  theFile = chooser.getSelectedFile();
			}
			if (theFile != null) {
				if (theFile.isDirectory()) {
					System.out.println("You chose this directory: " +
									chooser.getSelectedFile().getAbsolutePath());
				}
				else {
					System.out.println("You chose this file: " +
									chooser.getSelectedFile().getAbsolutePath());
				}
				return chooser.getSelectedFile().getAbsolutePath();
				
			} else {
				System.out.println("No file was chosen.");
				return null;
			}
		}
		}
