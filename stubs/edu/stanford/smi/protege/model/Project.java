/*
 * Stand-in for the ontology editor's project (edu.stanford.smi.protege.model.Project), which no
 * registry here serves. It reads the class definitions from the classes file beside the project
 * file (aa.pprj -> aa.pont), in their CLIPS form:
 *   (defclass Name (is-a Parent1 Parent2) (role concrete) ...)
 * and puts each class under each of its parents. A file it can't read becomes an entry in errors.
 */
package edu.stanford.smi.protege.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Project {

  private KnowledgeBase m_knowledgeBase = new KnowledgeBase();

  public Project(String projectFile, Collection errors) {
    String base = projectFile.endsWith(".pprj") ? projectFile.substring(0, projectFile.length() - 5) : projectFile;
    File classesFile = new File(base + ".pont");
    try {
      if (!new File(projectFile).canRead())
        throw new IOException("can't read the project file " + projectFile);
      readClasses(new String(Files.readAllBytes(classesFile.toPath()), "UTF-8"));
    } catch (Exception e) {
      errors.add("Can't load " + classesFile + ": " + e);
    }
  }

  public KnowledgeBase getKnowledgeBase() {
    return m_knowledgeBase;
  }

  private void readClasses(String text) throws Exception {
    List tokens = tokenize(text);
    int[] pos = new int[] {0};
    while (pos[0] < tokens.size()) {
      Object form = parse(tokens, pos);
      if (form instanceof List) {
        List list = (List) form;
        if (list.size() >= 2 && "defclass".equals(list.get(0)))
          defineClass(list);
      }
    }
  }

  private void defineClass(List form) {
    Cls cls = m_knowledgeBase.getOrCreateCls((String) form.get(1));
    for (int i = 2; i < form.size(); i++) {
      if (!(form.get(i) instanceof List))
        continue;
      List part = (List) form.get(i);
      if (part.isEmpty() || !"is-a".equals(part.get(0)))
        continue;
      for (int j = 1; j < part.size(); j++) {
        Cls parent = m_knowledgeBase.getOrCreateCls((String) part.get(j));
        if (!parent.m_directSubclasses.contains(cls))
          parent.m_directSubclasses.add(cls);
      }
    }
  }

  // A token is "(", ")", a quoted string or a run of other non-blank characters; ";" starts a
  // comment that runs to the end of the line.
  private static List tokenize(String text) {
    List tokens = new ArrayList();
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if (c == ';') {
        while (i < text.length() && text.charAt(i) != '\n')
          i++;
      } else if (c == '(' || c == ')') {
        tokens.add(String.valueOf(c));
        i++;
      } else if (c == '"') {
        int j = i + 1;
        while (j < text.length() && text.charAt(j) != '"')
          j += text.charAt(j) == '\\' ? 2 : 1;
        tokens.add(text.substring(i, Math.min(j + 1, text.length())));
        i = j + 1;
      } else {
        int j = i;
        while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && "();\"".indexOf(text.charAt(j)) < 0)
          j++;
        tokens.add(text.substring(i, j));
        i = j;
      }
    }
    return tokens;
  }

  private static Object parse(List tokens, int[] pos) throws Exception {
    Object token = tokens.get(pos[0]++);
    if (!"(".equals(token)) {
      if (")".equals(token))
        throw new Exception("unbalanced ')'");
      return token;
    }
    List list = new ArrayList();
    while (true) {
      if (pos[0] >= tokens.size())
        throw new Exception("missing ')'");
      if (")".equals(tokens.get(pos[0]))) {
        pos[0]++;
        return list;
      }
      list.add(parse(tokens, pos));
    }
  }
}
