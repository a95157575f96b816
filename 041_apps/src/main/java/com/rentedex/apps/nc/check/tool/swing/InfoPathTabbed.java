/*
 * Builds a Swing tab where the user picks an NC form-output XML file and then generates InfoPath
 * files from it or opens them for preview. The constructor lays out the panels and attaches
 * listeners to the shared text fields. Every handler reads the path from ncFileText and treats
 * empty text or the tipNC placeholder as "nothing chosen". Approving a file in the XML chooser
 * converts it at once through InfoPathTabbedLoad.toInfoPathFile into ./xshtxsn. The Create button
 * runs outFile into ./infopath, and Preview reads the InfoPath directory from
 * ./xshtxsn/infopath.properties before calling openFile; loader exceptions are only logged.
 */
package com.rentedex.apps.nc.check.tool.swing;

import com.rentedex.apps.nc.check.tool.service.impl.InfoPathTabbedLoad;
import com.rentedex.apps.nc.check.tool.util.BorderUtil;
import com.rentedex.apps.nc.check.tool.util.Images;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves one tab through getContentPanel and getTitle; all of its state lives in the panels and
 * text fields, so each instance is independent.
 */
public class InfoPathTabbed implements TabbedPane {
	
	private static Log log = LogFactory.getLog(InfoPathTabbed.class);

	private JPanel parentPabel = null;
	private JPanel centerPabel = null;
	private JPanel mainPanel = null;
	private JPanel buttonPanel = null;
	
	public static String INFOPATH_PROPERTIES = "infopath.properties";
	public static String INFOPATHONE = "INFOPATH";
	
	/**存放infopath模板地址和infopath.EXE的路径文件夹*/
	public static String WRITEFILEURL = "./xshtxsn";
	/**存放infopath模板地址和infopath.EXE的路径文件*/
	public static String INFOFILE = "./xshtxsn/infopath.properties";
	
	/**存放生产infopath文件地址*/
	public static String OUTFILEURL = "./infopath";
	
	/**
	 * The text fields are declared below the constructor, but Java runs instance field
	 * initializers before the constructor body, so ncFileText already exists when it is added and
	 * given a listener here.
	 */
	public InfoPathTabbed() {
		mainPanel = new JPanel(new BorderLayout());
		buttonPanel = new JPanel();
		parentPabel = new JPanel(new GridLayout(1,1));
		mainPanel.add(parentPabel, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.CENTER);
		parentPabel.setBorder(new CompoundBorder(new TitledBorder(null, "基本设置",
				TitledBorder.LEADING, TitledBorder.TOP), BorderUtil.border10));
		
		// A GridLayout with one fixed row puts all six components side by side at equal widths;
		// the empty labels only act as spacers.
		centerPabel = new JPanel(new GridLayout(1, 8, 0, 0));
//		添加组件
		JLabel t = new JLabel("");
		centerPabel.add(t);
		//选择NC表单输出的文件label
		JLabel labelNCFile = new JLabel("NC表单输出文件");
		centerPabel.add(labelNCFile);
		//选择文件text
		centerPabel.add(ncFileText);
		
		JLabel tt2 = new JLabel("");
		centerPabel.add(tt2);
		//创建按钮
		JButton buttonCreate = new JButton("创建");
		
		centerPabel.add(buttonCreate);
		//预览按钮
		JButton buttonView = new JButton("预览");
		centerPabel.add(buttonView);
		JLabel cc = new JLabel("");
		Icon icon = new ImageIcon(Images.getInstance().get("infopath.jpg").getImage());
		cc.setIcon(icon);
		cc.setIcon(icon);
		buttonPanel.add(cc);
		
		//添加到parentPabel面板里
		parentPabel.add(centerPabel, BorderLayout.CENTER);
		//为组件添加监听器
		ncFileText.addMouseListener(new MouseLisenerImpl(ncFileText, tipNC, true, "ncFileText"));
		// Both buttons are given fileTextOut, but their actionPerformed methods read the outer
		// ncFileText field, so they always act on the chosen XML file.
		buttonCreate.addActionListener(new ButtonLisenerImpl(fileTextOut, "fileTextOut"));
		buttonView.addActionListener(new OpenButtonLisenerImpl(fileTextOut, "fileTextOut"));
	}
	public JComponent getContentPanel() {
		
		return mainPanel;
	}

	public String getTitle() {
		
		return "infopath创建";
	}
	
	/**所有选择提示语*/
	private static String  tipNC = "选择NC表单输出文件";
	private static String  tipT = "请选择标准模板目录";
	private static String  outDT = "请选择输出目录";
	
	private static String  infopath = "*如果使用预览功能，必须在设置-Infopath.exe路径设置中，设置OFFICE安装目录下Infopath.exe所在目录*";

	/** 选择文件  */
	final JTextField ncFileText = new JTextField(tipNC);
	/**
	 * While fileTextTemplate keeps the tipT text, loadAddressMSG returns null and the directory
	 * chooser saves nothing.
	 */
	final JTextField fileTextTemplate = new JTextField(tipT);
	
	final JTextField fileTextOut = new JTextField(outDT);
	final JTextField infopathTemplate = new JTextField(infopath);
	

	
	/**
	 * 预览
	 *
	 */
	class OpenButtonLisenerImpl implements ActionListener {
		JTextField fileText = null;
		String filetxt = null;
		public OpenButtonLisenerImpl(JTextField ncFileText, String filetxt) {
			this.fileText = ncFileText;
			this.filetxt = filetxt;
		}
		public void actionPerformed(ActionEvent arg0) {
			// Rejects null, empty text or the untouched tipNC placeholder, so a file must have
			// been picked first.
			if(ncFileText.getText() == null || "".equals(ncFileText.getText()) || tipNC.equals(ncFileText.getText())) {
				JOptionPane.showMessageDialog(null, "输入框不能为空");
			} else {
				String txtInfopath = "";
//				读取infopath.exe所在目录
				File f = new File(INFOFILE);
				if(f.exists()) {
					try {
						// The whole file is read as one string and every "INFOPATH=" is removed;
						// whatever remains, including any line break, is passed on as the InfoPath
						// directory.
						txtInfopath = FileUtils.readFileToString(f, "UTF-8");
						txtInfopath = txtInfopath.replace("INFOPATH=", "");
					} catch (IOException e2) {
						log.info(e2.getMessage(), e2);
					}
				} else {
					// txtInfopath is still empty after this message, so the next check also shows
					// the infopath hint, giving two dialogs in a row.
					JOptionPane.showMessageDialog(null, "请先设置INFOPATH.EXE安装路径");
				}
				
				if(txtInfopath == null || "".equals(txtInfopath)) {
					JOptionPane.showMessageDialog(null, infopath);
				} else {
					InfoPathTabbedLoad load = new InfoPathTabbedLoad();
					try {
//						打开infopath.exe
						load.openFile(ncFileText.getText(), "", OUTFILEURL, txtInfopath);
					} catch (Exception e) {
						log.info(e.getMessage(), e);
					}
				}
			}
		}
	}
	
	
	/**
	 * 按钮监听器事件
	 *
	 */
	class ButtonLisenerImpl implements ActionListener {
		JTextField fileText = null;
		String filetxt = null;
		public ButtonLisenerImpl(JTextField ncFileText, String filetxt) {
			this.fileText = ncFileText;
			this.filetxt = filetxt;
		}
		public void actionPerformed(ActionEvent arg0) {
			if(ncFileText.getText() == null || "".equals(ncFileText.getText()) || tipNC.equals(ncFileText.getText())) {
				JOptionPane.showMessageDialog(null, "输入框不能为空");
			} else {
//				创建InfoPath模板文件
				File f = new File(ncFileText.getText());
				if(!f.exists()) {
					JOptionPane.showMessageDialog(null, "文件："
							+ncFileText.getText()+" 不存在，请重新选择！");
					return ;
				}
				// Only checks that ".xml" occurs somewhere in the path, so "form.xml.bak" passes
				// while "FORM.XML" is rejected.
				if(ncFileText.getText().indexOf(".xml") < 0) {
					JOptionPane.showMessageDialog(null,  "选择NC表单输出文件："+ncFileText.getText()+
							" 文件格式不对，请重新选择");
					return;
				}
				InfoPathTabbedLoad load = new InfoPathTabbedLoad();
				try {
					// The success dialog appears only when outFile returns normally; an exception
					// skips it and is just logged.
					load.outFile(ncFileText.getText(), WRITEFILEURL, OUTFILEURL);
					JOptionPane.showMessageDialog(null,  "创建infopath文件成功");
				} catch (Exception e) {
					log.info(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Directory chooser for the InfoPath executable setting; it opens one level above the working
	 * directory.
	 */
	class InfoPathMouseLisenerImpl implements MouseListener {
		JTextField fileText = null;
		String tip = null;
		boolean isFile = false;
		String filetxt = null;
		public InfoPathMouseLisenerImpl(JTextField ncFileText, String tip, boolean isFile, String filetxt) {
			this.fileText = ncFileText;
			this.tip = tip;
			this.isFile = isFile;
			this.filetxt = filetxt;
		}
		public void mouseClicked(MouseEvent arg0) {
			JFileChooser jfc = new JFileChooser();
			// 显示设置 
			jfc.setCurrentDirectory(new File("..")); // 显示上级目录 

			jfc.setMultiSelectionEnabled(false);// 不多选。 
			// 设置对话框的标题 
			jfc.setDialogTitle(tip); 

			if(isFile) {
				// 只能选择文件 
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			
			} else {
				// 只能选择目录 
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			}

			// 设置提示文本 
			jfc.setToolTipText(tip);
			jfc.setFileFilter(new FileFilter() {
				// 设置文件过滤器 
					@Override
					public boolean accept(File f) {
						// The filter accepts directories only, so in file mode no plain files are
						// listed.
						if(f.isDirectory()) {
							return true;
						} else {
							return false;
						}
					}

					@Override
					public String getDescription() {
						
						return "选择目录";
					} 
			}); 

			// 显示打开文件对话框 
			int result = jfc.showOpenDialog(null);
			
			if (result == JFileChooser.APPROVE_OPTION) { // 如果选定确定按钮时 
				java.io.File f = jfc.getSelectedFile(); 
				fileText.setText(f.getAbsolutePath()); 
				
				// 如果路径不为空
				if(fileTextTemplate.getText() == null || tipT.equals(fileTextTemplate.getText())) {
					
				} else {
					Properties propertiemsgs = loadAddressMSG(INFOPATH_PROPERTIES);
					if(propertiemsgs != null) {
						propertiemsgs.setProperty(INFOPATHONE, f.getAbsolutePath());
					}
					FileOutputStream out = null;
					try {
						// Overwrites the properties file in the template directory with a single
						// line, joining the path with a backslash separator.
						out = new FileOutputStream(new File(fileTextTemplate.getText()+"\\"+INFOPATH_PROPERTIES), false);
						String value = INFOPATHONE + "=" + fileText.getText();
						// Backslashes are doubled so Properties.load reads the path back
						// unchanged: C:\Office is stored as C:\\Office and loads as C:\Office.
						value = value.replace("\\", "\\\\");
						out.write(value.toString().getBytes("utf-8"));
					} catch (Exception e) {
						log.info(e.getMessage(), e);
					} finally {
						if(out != null) {
							try {
								out.close();
							} catch (IOException e) {
								log.info(e.getMessage(), e);
							}
						}
					}
				}

			}
		}

		public void mouseEntered(MouseEvent arg0) {
			
		}

		public void mouseExited(MouseEvent arg0) {
			
		}

		public void mousePressed(MouseEvent arg0) {
		
			
		}

		public void mouseReleased(MouseEvent arg0) {
		
			
		}
		
	}
	
	
	/**
	 * Listener for ncFileText: picks one .xml file, starting in the working directory, and
	 * converts it immediately.
	 */
	class MouseLisenerImpl implements MouseListener {
		JTextField fileText = null;
		String tip = null;
		boolean isFile = false;
		String filetxt = null;
		public MouseLisenerImpl(JTextField ncFileText, String tip, boolean isFile, String filetxt) {
			this.fileText = ncFileText;
			this.tip = tip;
			this.isFile = isFile;
			this.filetxt = filetxt;
		}
		public void mouseClicked(MouseEvent arg0) {
			JFileChooser jfc = new JFileChooser();
			// 显示设置 
			jfc.setCurrentDirectory(new File(".")); // 显示当前目录 

			jfc.setMultiSelectionEnabled(false);// 不多选。 
			// 设置对话框的标题 
			jfc.setDialogTitle(tip); 

			// 只能选择文件 
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

			// 设置提示文本 
			jfc.setToolTipText(tip);
			jfc.setFileFilter(new FileFilter() {
				// 设置文件过滤器 
					@Override
					public boolean accept(File f) {
						if(f.isDirectory()) {
							return true;
						} else {
							// Only names ending in lowercase ".xml" are listed; directories stay
							// visible for navigation.
							if(!f.getName().endsWith(".xml")) {
								return false;
							} else {
								return true;
							}
							
						}
					}

					@Override
					public String getDescription() {
						
						return "选择XML文件(*.xml)";
					} 
			}); 

			// 显示打开文件对话框 
			int result = jfc.showOpenDialog(null);
			
			if (result == JFileChooser.APPROVE_OPTION) { // 如果选定确定按钮时 
				java.io.File f = jfc.getSelectedFile(); 
				fileText.setText(f.getAbsolutePath()); 
				
				// With the constructor's wiring fileText is ncFileText, so this check passes
				// whenever a file was approved above.
				if(ncFileText.getText() == null || "".equals(ncFileText.getText()) || tipNC.equals(ncFileText.getText())) {
					
				} else {
					InfoPathTabbedLoad load = new InfoPathTabbedLoad();
					try {
						File templatepath = new File(WRITEFILEURL);
						log.info(templatepath.getAbsolutePath() + "\\");
						// ./xshtxsn is resolved against the working directory and given a trailing
						// backslash before being passed as the template folder.
						load.toInfoPathFile(ncFileText.getText(), templatepath.getAbsolutePath() + "\\", null);
					} catch (Exception e) {
						log.info(e.getMessage(), e);
					}
				}

			}
		}

		public void mouseEntered(MouseEvent arg0) {
			
		}

		public void mouseExited(MouseEvent arg0) {
			
		}

		public void mousePressed(MouseEvent arg0) {
		
			
		}

		public void mouseReleased(MouseEvent arg0) {
		
			
		}
		
	}
	/**
	 * Reads the named properties file from the directory in fileTextTemplate; returns null when no
	 * directory was chosen or the file cannot be opened, logging the IOException.
	 */
	public Properties loadAddressMSG(String loadAddressFile){

		InputStream input = null;
		Properties loadAddressUrl = null;
		String path = "";
		if(fileTextTemplate.getText() != null && !tipT.equals(fileTextTemplate.getText())) {
			try{
				path = fileTextTemplate.getText() + "\\" + loadAddressFile;
				input = new FileInputStream(path); 
				if(input!=null){
					// The Properties object exists before load runs, so if reading fails part way
					// the entries read so far are still returned.
					loadAddressUrl = new Properties();
					loadAddressUrl.load(input);
				}
			}catch(IOException e){

				log.error(e.getMessage(),e);

			}finally{
				IOUtils.closeQuietly(input);
			}
			if(loadAddressUrl != null){
				return loadAddressUrl;
			}else{
				return null;
			}
		} else {
			return null;
		}
			

	}

}
