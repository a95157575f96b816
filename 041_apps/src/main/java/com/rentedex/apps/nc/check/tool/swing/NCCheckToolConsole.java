/*
 * Builds and shows the tool's main window. Logging and the data source are set up first, then tab
 * components listed in conf/tabbed.properties are loaded and each becomes a tab. Help and Settings
 * menus are added: the settings items read and write small configuration files (the InfoPath.exe
 * path and a text editor path), and the help items show a usage dialog, open the deployment manual
 * or exit. setLocation centres both the frame and the usage dialog on the screen.
 */
package com.rentedex.apps.nc.check.tool.swing;

import com.rentedex.apps.nc.check.tool.dao.CheckToolClassDataSource;
import com.rentedex.apps.nc.check.tool.util.BorderUtil;
import com.rentedex.apps.nc.check.tool.util.DataSourceUtil;
import com.rentedex.apps.nc.check.tool.util.Images;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 集成自检swing程序入口,java图形界面对象创建(JFrame),界面布局,交互事件绑定
 */
public class NCCheckToolConsole
{

	/**
	 * Replaced in main by the list read from configuration; the initial empty list holds only
	 * until then.
	 */
	private static List<TabbedPane>	tabbedPanes	= new ArrayList<TabbedPane>();

	private static Logger	        log	      = Logger.getLogger(NCCheckToolConsole.class);
	/**
	 * 帮助文件
	 */
	private static final String		HELPFile	= "./help/NCHelp.CHM";

	/**
	 * Any exception during setup is logged and caught here, so the frame is never made visible
	 * when loading tabs or building menus fails.
	 */
	public static void main(String[] args)
	{
		// 初始化日志工具
		NCCheckTool.initLog4j();
		final JFrame frame = new JFrame();
		// 初始化数据源
		DataSourceUtil.createDataSource();
		try
		{
			// 使用系统外观显示框体
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JPanel mainPabel = new JPanel(new BorderLayout());
			JTabbedPane contentPanel = new JTabbedPane();
			// 读取配置标签页组件
			tabbedPanes = CheckToolClassDataSource.readClassDataSource("conf/tabbed.properties", "");
			for (TabbedPane tabbedPane : tabbedPanes)
			{
				// JTabbedPane treats a String constraint as the tab title, so getTitle() labels
				// the tab.
				contentPanel.add(tabbedPane.getContentPanel(), tabbedPane.getTitle());
			}
			contentPanel.setBorder(BorderUtil.border7);
			mainPabel.add(contentPanel);
			// 菜单添加
			JMenuBar menuBar = new JMenuBar();
			JMenu helpMenu = new JMenu("帮助(H)");
			JMenu setMenu = new JMenu("设置(J)");
			setMenu.setMnemonic(KeyEvent.VK_J);
			helpMenu.setMnemonic(KeyEvent.VK_H);
			// 帮助菜单
			menuBar.add(helpMenu);
			// 设置菜单
			menuBar.add(setMenu);

			// 退出菜单项
			JMenuItem outMenuItemt = new JMenuItem("退出(Exit)");
			outMenuItemt.setMnemonic(KeyEvent.VK_X);
			// 点击后的触发事件
			outMenuItemt.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					System.exit(0);
				}
			});

			// 选择Infopath.exe所在路径
			JMenuItem pathItem = new JMenuItem("InfoPath.exe路径设置");
			pathItem.setMnemonic(KeyEvent.VK_P);
			// Alt+P opens the item directly, even when the Settings menu is closed.
			pathItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK));
			// 设置菜单
			setMenu.add(pathItem);
			pathItem.addActionListener(new ActionListener()
			{

				// 读取已保存的路径，页面回显文件路径
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// 保存路径的配置文件
					File file = new File("./xshtxsn/infopath.properties");
					// 是否执行
					boolean isExecute = true;
					// 回显的路径
					String inputPath = "";
					// The file holds "INFOPATH=" plus the path with each backslash doubled.
					// Reading undoes that: "INFOPATH=C:\\Office\\INFOPATH.EXE" becomes
					// "C:\Office\INFOPATH.EXE" for the prompt.
					if (file.exists())
					{
						try
						{
							inputPath = FileUtils.readFileToString(file, "UTF-8");
							inputPath = inputPath.replace("\\\\", "\\");
							inputPath = inputPath.replace("INFOPATH=", "");

						}
						catch (IOException e2)
						{
							log.error(e2.getMessage(), e2);
						}
						// The confirm dialog appears only when a non-empty path was read; an empty
						// file or a failed read goes straight to the input dialog. Only OK
						// continues, and closing the dialog or choosing Cancel stops.
						if (inputPath != null && !"".equals(inputPath))
						{
							int ok = JOptionPane.showConfirmDialog(null, "已经设置过默认INFOPATH.EXE安装路径，是否重新设置?"
									+ (StringUtils.isNotBlank(inputPath) ? "\r\n已经设置:" + inputPath : ""),
									"infopath预览功能INFOPATH.EXE安装路径设置", JOptionPane.OK_CANCEL_OPTION); // 弹出一个带确定/取消选择的对话框
							switch (ok)
							{
								case JOptionPane.CLOSED_OPTION:
									isExecute = false;
									break; // 关闭对话框后的操作
								case JOptionPane.OK_OPTION:
									isExecute = true;
									break; // 选择确定后的操作
								case JOptionPane.NO_OPTION:
									isExecute = false;
									break;
								default:
									isExecute = false;
									break; // 选择取消后的操作
							}
						}
					}
					if (isExecute)
					{
						// Pre-filled with the current path. Cancel returns null, and a blank entry
						// also writes nothing, so the existing file stays as it was.
						String filePath = (String) JOptionPane.showInputDialog(null,
								"请输入INFOPATH.EXE安装路径;如果不设置就无法使用预览功能\r\n提示:点击确定则保存默认设置，点击取消则取消掉默认设置", "infopath预览功能INFOPATH.EXE安装路径设置", 
								JOptionPane.PLAIN_MESSAGE,
								null, null, inputPath);
						try
						{
							if (!StringUtils.isBlank(filePath))
							{
								filePath = "INFOPATH=" + filePath;
								// Doubling backslashes matches the unescape at read time:
								// "C:\Office\INFOPATH.EXE" is stored as
								// "INFOPATH=C:\\Office\\INFOPATH.EXE".
								filePath = filePath.replace("\\", "\\\\");
								FileUtils.writeStringToFile(file, filePath, "UTF-8");
							}
						}
						catch (IOException e1)
						{
							log.error(e1.getMessage(), e1);
						}
					}
				}

			});

			// 配置 集成自检工具默认文本工具
			JMenuItem setItemt = new JMenuItem("设置文本编辑器");
			// 将设置项添加到设置菜单中
			setMenu.add(setItemt);
			setItemt.setMnemonic(KeyEvent.VK_J);
			setItemt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.ALT_MASK));
			setItemt.addActionListener(new ActionListener()
			{

				// 读取已保存的路径，页面回显文件路径
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// 保存路径的配置文件
					File file = new File("./sytem.properties");
					// 是否执行
					boolean isExecute = true;
					// 回显的路径
					String inputPath = "";
					// This file stores the raw editor path, with no key prefix or escaping. The
					// confirm dialog appears whenever the file exists, even if it is empty or
					// could not be read.
					if (file.exists())
					{
						try
						{
							inputPath = FileUtils.readFileToString(file, "UTF-8");
						}
						catch (IOException e2)
						{
							log.error(e2.getMessage(), e2);
						}
						int ok = JOptionPane.showConfirmDialog(null,
								"已经设置过默认文本编辑器路径，是否重新设置?" + (StringUtils.isNotBlank(inputPath) ? "\r\n已经设置:" + inputPath : ""),
								"集成自检默认文本编辑器", JOptionPane.OK_CANCEL_OPTION); // 弹出一个带确定/取消选择的对话框
						switch (ok)
						{
							case JOptionPane.CLOSED_OPTION:
								isExecute = false;
								break; // 关闭对话框后的操作
							case JOptionPane.OK_OPTION:
								isExecute = true;
								break; // 选择确定后的操作
							case JOptionPane.NO_OPTION:
								isExecute = false;
								break;
							default:
								isExecute = false;
								break; // 选择取消后的操作
						}
					}
					if (isExecute)
					{
						String filePath = (String) JOptionPane.showInputDialog(null,
								"请输入默认文本编辑器路径;如果不设置就是记事本\r\n提示:点击确定则保存默认设置，点击取消则取消掉默认设置", "集成自检文本编辑器设置", JOptionPane.PLAIN_MESSAGE,
								null, null, inputPath);
						try
						{
							// Cancel (null) or blank input removes the file, clearing the saved
							// editor setting; the result of delete is ignored.
							if (StringUtils.isBlank(filePath))
							{
								file.delete();
							}
							else
							{

								FileUtils.writeStringToFile(file, filePath, "UTF-8");
							}
						}
						catch (IOException e1)
						{
							log.error(e1.getMessage(), e1);
						}
					}
				}
			});
			// 说明菜单项
			JMenuItem menuItemt = new JMenuItem("说明");
			menuItemt.setMnemonic(KeyEvent.VK_X);
			// 增加快捷键
			menuItemt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.ALT_MASK));
			// 点击后的触发事件
			menuItemt.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// A new non-modal dialog is created on each click, so several can be open at
					// once.
					JDialog dialog = new JDialog();
					JTextArea text = new JTextArea();
					String introduce = "使用说明：\n" + "选择标准模板目录,路径下必须包含以下文件：\n" + " 1、infopath.properties \n" + " 2、list.txt \n"
							+ " 3、manifest.xsf  \n" + " 4、myschema.xsd \n" + " 5、sampledata.xml \n"
							+ " 6、template.xml \n" + " 7、view1.xsl \n";
					introduce += "注意:如果要准确得出自检结果,需要启动OA成功后开始!";
					text.setText(introduce);
					text.setBounds(0, 0, 370, 200);
					text.setEnabled(true);
					text.setEditable(false);
					dialog.setSize(450, 250);
					// Called after setSize, so centring uses the 450x250 size.
					setLocation(dialog);
					dialog.setTitle("说明");
					dialog.add(text);
					setLocation(dialog);
					dialog.setVisible(true);
				}
			});

			// Alt+F4 for exit is set here, after its listener. The menus are not shown yet, so
			// this order has no effect.
			outMenuItemt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));

			JMenuItem deployItem = new JMenuItem("查看部署手册");
			deployItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.ALT_MASK));
			deployItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						File helpFile = new File(HELPFile);
						// The path is relative to the working directory, so the manual is found
						// only when the program is started from the folder that holds help/.
						if (!helpFile.exists())
						{
							JOptionPane.showMessageDialog(null, "没有找到部署手册!");
							return;
						}
						// "cmd /c start" opens the file with the Windows program associated with
						// .CHM; on other systems exec throws, and the catch below shows the
						// message.
						Runtime.getRuntime().exec("cmd /c start  " + HELPFile);
					}
					catch (Exception e1) // 捕捉异常
					{
						JOptionPane.showMessageDialog(null, "出错了:" + e1.getMessage(), "意外", JOptionPane.ERROR_MESSAGE);
					}
				}

			});

			// 将菜单项添加到帮助菜单中
			helpMenu.add(deployItem);
			// Help menu order is deployment manual, usage notes, then exit.
			helpMenu.add(menuItemt);
			helpMenu.add(outMenuItemt);
			// 加入菜单
			mainPabel.add(menuBar, BorderLayout.NORTH);
			// 加入Frame
			frame.getContentPane().add(mainPabel);
			frame.setTitle("NC集成实施工具 V5.6");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// setSize below overrides the packed size, so the window always opens at 800x560.
			frame.pack(); // 将窗口设定为刚好容纳下组件的大小.
			frame.setSize(800, 560);
			frame.setResizable(true);
			frame.setIconImage(Images.getInstance().get("logo.jpg").getImage());
			// Centred after the final size is set. On a 1920x1080 screen the frame goes to (560,
			// 260).
			setLocation(frame);
			frame.setVisible(true);
		}
		catch (Exception e1)
		{
			log.error("", e1);
		}

	}

	/**
	 * getSize returns a copy, so clamping changes only this calculation and not the component. A
	 * component larger than the screen is clamped to screen size, which places it at (0, 0) on
	 * that axis; a 450x250 dialog on a 1280x720 screen lands at (415, 235).
	 */
	private static void setLocation(Component component)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = component.getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		component.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
}
