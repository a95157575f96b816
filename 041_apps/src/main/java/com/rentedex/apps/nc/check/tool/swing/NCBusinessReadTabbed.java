/*
 * Builds the 查看授权 tab, where the user picks a file named ncbusiness.key and reads its contents
 * into a table through AuthTableModel. The chooser listener writes the chosen path into
 * textSelect, and the read listener takes whatever text that field holds. So choosing comes before
 * reading, unless a path is typed in by hand. getContentPanel builds a new panel on each call and
 * reassigns textSelect and tablePanel, and both listeners then use those.
 */
package com.rentedex.apps.nc.check.tool.swing;

import com.rentedex.apps.nc.check.tool.swing.table.AuthTableModel;
import com.rentedex.apps.nc.check.tool.util.BorderUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NCBusinessReadTabbed implements TabbedPane {

	private static final Logger LOG = Logger.getLogger(NCBusinessReadTabbed.class);
	private static final String PANETITELS = "授权文件";
	private static final String FILENAME = "ncbusiness.key";
	private static final String BUTTONS = "选择授权文件(ncbusiness.key)";
	private static final String READBUTTONS = "读取";
	private static final String AUTHINFOS = "授权信息";
	private JTextField textSelect;
	private JPanel tablePanel;
	private JTable fileTable;
	private JScrollPane tableScrollPane;
	private AuthTableModel tableDataModel;

	@Override
	public JComponent getContentPanel() {
		// If building the panel throws, the error is only logged and null is returned instead of a
		// panel.
		try {
			JPanel mainPanel = new JPanel(new BorderLayout());
			JPanel buttonPanel = new JPanel();
			tablePanel = new JPanel(new GridLayout(1, 1));
			tablePanel.setBorder(new CompoundBorder(BorderUtil.border20,
					new TitledBorder(BorderUtil.lineBorder, AUTHINFOS,
							TitledBorder.LEFT, TitledBorder.TOP)));
			JPanel parentPabel = new JPanel(new FlowLayout(
					FlowLayout.LEFT));
			parentPabel.setBorder(new CompoundBorder(BorderUtil.border20,
					new TitledBorder(BorderUtil.lineBorder,PANETITELS,
							TitledBorder.LEFT, TitledBorder.TOP)));
			JButton readFileButtion = new JButton(READBUTTONS);
			readFileButtion.addActionListener(new AuthTabelEvent());
			buttonPanel.add(readFileButtion);
			mainPanel.add(parentPabel, BorderLayout.NORTH);
			mainPanel.add(tablePanel, BorderLayout.CENTER);
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
			JButton buttonSelect = new JButton(BUTTONS);
			parentPabel.add(buttonSelect);
			buttonSelect.addActionListener(new ButtionEvent());
			textSelect = new JTextField(60);
			parentPabel.add(textSelect);
			return mainPanel;
		} catch (Exception e) {
			LOG.error("", e);
			return null;
		}
	}

	@Override
	public String getTitle() {
		return "查看授权";
	}

	class ButtionEvent implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JFileChooser jfc = new JFileChooser();
			jfc.setCurrentDirectory(new File("."));// 文件选择器的初始目录定为当前目录
			jfc.setMultiSelectionEnabled(false);
			jfc.setDialogTitle(BUTTONS);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setToolTipText(BUTTONS);
			// Directories always pass so the user can move between folders; a file passes only if
			// its name matches ncbusiness.key, ignoring case.
			jfc.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
					if (!FILENAME.equalsIgnoreCase(f.getName())) {
						return false;
					}
					return true;
				}
				@Override
				public String getDescription() {
					return BUTTONS;
				}
			});
			int result = jfc.showOpenDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				File selectedFile = jfc.getSelectedFile();
				// The dialog can return a typed name that does not exist, so the file's existence
				// is checked before its path is accepted.
				if (!selectedFile.exists()) {
					JOptionPane.showMessageDialog(null, "选择的授权文件不存在!", "警告",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// This check is case-sensitive, unlike the filter: a file named NCBusiness.key is
				// listed in the chooser but rejected here.
				if(!FILENAME.equals(selectedFile.getName())){
					JOptionPane.showMessageDialog(null, "不是正确的授权文件!", "警告",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				textSelect.setText(selectedFile.getAbsolutePath());
			}
		}
	}

	class AuthTabelEvent implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String authPath = textSelect.getText();
			if (StringUtils.isBlank(authPath)) {
				JOptionPane.showMessageDialog(null, "请选择NC授权文件!", "警告",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Each read builds a new model and table from the current text of the path field.
			tableDataModel = new AuthTableModel(textSelect.getText());
			fileTable = new JTable(tableDataModel);
			fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			fileTable.setRowHeight(23);
			// The scroll pane is created once and then reused; adding it to tablePanel again moves
			// it instead of stacking copies, and setViewportView swaps in the new table.
			if(tableScrollPane==null){
				tableScrollPane = new JScrollPane(fileTable,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			}
			tablePanel.add(tableScrollPane, BorderLayout.NORTH);
			tableScrollPane.add(fileTable);
			tableScrollPane.setViewportView(fileTable);
			tableScrollPane.repaint(0);
			tableScrollPane.doLayout();
			tableScrollPane.updateUI();
			tablePanel.repaint();
			tablePanel.updateUI();
			tablePanel.repaint(0);
		}
	}
}
