package com.rentedex.apps.nc.check.tool.service.impl;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Turns an NC form's output file (XML) into an InfoPath form that opens with the standard
 * template (manifest.xsf of the template folder), and opens it in InfoPath.
 */
public class InfoPathTabbedLoad {

	private static final String MANIFEST = "manifest.xsf";

	/**
	 * Writes the InfoPath form of ncFile into outDir (the template folder where outDir is null)
	 * and answers it: the NC data behind the processing instructions that name the template.
	 */
	public File toInfoPathFile(String ncFile, String templateDir, String outDir) throws IOException {
		File source = new File(ncFile);
		if (!source.isFile()) {
			throw new IOException("NC表单输出文件不存在：" + ncFile);
		}
		String data = FileUtils.readFileToString(source, "UTF-8").trim();
		if (data.startsWith("<?xml")) {
			data = data.substring(data.indexOf("?>") + 2).trim();
		}
		String manifest = new File(templateDir, MANIFEST).toURI().toString();
		StringBuilder form = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		form.append("<?mso-infoPathSolution solutionVersion=\"1.0.0.1\" productVersion=\"11.0.6357\" PIVersion=\"1.0.0.0\" href=\"")
				.append(manifest).append("\"?>\n");
		form.append("<?mso-application progid=\"InfoPath.Document\"?>\n").append(data).append('\n');
		File target = new File(StringUtils.isBlank(outDir) ? templateDir : outDir, FilenameUtils.getBaseName(ncFile) + ".xml");
		FileUtils.writeStringToFile(target, form.toString(), "UTF-8");
		return target;
	}

	/** Writes the InfoPath form of ncFile, made with the template folder templateDir, into outDir. */
	public File outFile(String ncFile, String templateDir, String outDir) throws IOException {
		return toInfoPathFile(ncFile, new File(templateDir).getAbsolutePath(), outDir);
	}

	/**
	 * Opens the InfoPath form of ncFile (written into outDir beforehand) with INFOPATH.EXE of the
	 * folder infopathDir.
	 */
	public Process openFile(String ncFile, String templateDir, String outDir, String infopathDir) throws IOException {
		File form = new File(outDir, FilenameUtils.getBaseName(ncFile) + ".xml");
		if (!form.isFile()) {
			form = toInfoPathFile(ncFile, StringUtils.isBlank(templateDir) ? outDir : templateDir, outDir);
		}
		File exe = new File(infopathDir.trim(), "INFOPATH.EXE");
		return new ProcessBuilder(exe.getPath(), form.getAbsolutePath()).start();
	}
}
