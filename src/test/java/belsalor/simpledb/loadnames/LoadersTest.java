/*
 * Loads the sample directories once through the species, SwissProt, LocusLink and GeneBank loaders
 * into a freshly reset database, then queries names, namelink, specieslink and the per-source
 * tables to check what was stored. The expected rows show that namelink and specieslink tell the
 * sources apart by dbid: 1 for species, 2 for SwissProt, 3 for LocusLink and 4 for GeneBank.
 * loadErrors writes tiny name.dat and array.dat pairs into a temporary directory and checks that
 * each loader constructor refuses them with a given message. All tests share the database state
 * built by load().
 */
package belsalor.simpledb.loadnames;

import static belsalor.simpledb.TestDb.rows;
import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.TestDb;
import belsalor.simpledb.managers.Managers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The four loaders on the sample inputs, and the load errors they check. */
class LoadersTest {

  /**
   * Shared by load() and by the refusal cases in loadErrors, which pass it to each loader
   * constructor.
   */
  static Managers managers;

  @BeforeAll
  static void load() throws Exception {
    TestDb.reset();
    managers = new Managers(TestDb.URL, "root", "");
    new LoadSpecies("samples/species/", managers).store();
    new LoadSwissProt("samples/swissprot/", managers).store();
    new LoadLocusLink("samples/locuslink/", managers).store();
    new LoadGeneBank("samples/genebank/", managers).store();
  }

  /**
   * A set ignores row order but also merges duplicate rows, so a duplicate check needs a group-by
   * query instead.
   */
  static Set<String> set(String sql) throws Exception {
    return new HashSet<>(rows(sql));
  }

  /**
   * Fill %s with the source table and %d with its dbid; each row is the entry's accession number
   * and one linked name.
   */
  static final String LINKED = "select t.accessionnumber, n.name from namelink l join names n on n.nameid = l.nameid join %s t on t.oid = l.oid where l.dbid = %d";
  /**
   * Same shape as LINKED, but each row pairs the accession number with the NCBI id of a linked
   * species.
   */
  static final String SPECIES = "select t.accessionnumber, s.ncbi_id from specieslink l join species s on s.oid = l.speciesid join %s t on t.oid = l.oid where l.dbid = %d";

  @Test
  void speciesAndGeneBank() throws Exception {
    // Each row comes back as its columns joined by single spaces, so "9606 Homo sapiens" is the
    // NCBI id followed by the preferred name.
    assertEquals(Set.of("9606 Homo sapiens", "10090 Mus musculus"),
        set("select s.ncbi_id, n.name from species s join names n on n.nameid = s.preferredname"));
    // Under dbid 1 each species links both its scientific name and a common name, so two species
    // give four rows.
    assertEquals(Set.of("9606 Homo sapiens", "9606 human", "10090 Mus musculus", "10090 mouse"),
        set("select s.ncbi_id, n.name from namelink l join names n on n.nameid = l.nameid join species s on s.oid = l.oid where l.dbid = 1"));
    // Tnf differs from TNF in case alone, and is a name of its own
    assertEquals(Set.of("0 TNF", "0 Tnf", "0 interleukin 6 mRNA"),
        set("select l.oid, n.name from namelink l join names n on n.nameid = l.nameid where l.dbid = 4"));
    // TNF is read by LocusLink and GeneBank, and stored once
    assertEquals(List.of(), rows("select name from names group by name having count(*) > 1"));
  }

  @Test
  void swissProtSkipsEmptyNamesAndUnknownSpecies() throws Exception {
    // P05231 has one name in total: it is both the preferred name and the only namelink row under
    // dbid 2.
    assertEquals(Set.of("P01375 Tumor necrosis factor", "P05231 Interleukin-6"),
        set("select t.accessionnumber, n.name from swissprot t join names n on n.nameid = t.preferredname"));
    assertEquals(Set.of("P01375 Tumor necrosis factor", "P01375 TNF-alpha", "P05231 Interleukin-6"),
        set(String.format(LINKED, "swissprot", 2)));
    // Only NCBI id 9606 shows up here, because links to species the loader does not know are
    // skipped.
    assertEquals(Set.of("P01375 9606", "P05231 9606"), set(String.format(SPECIES, "swissprot", 2)));
    // An empty name field must not be stored as a name row.
    assertEquals(List.of(), rows("select nameid from names where name = ''"));
  }

  @Test
  void locusLink() throws Exception {
    assertEquals(Set.of("7124 TNF", "3569 IL6"),
        set("select t.accessionnumber, n.name from locuslink t join names n on n.nameid = t.preferredname"));
    assertEquals(Set.of("7124 TNF", "7124 TNFA", "3569 IL6", "3569 IFNB2"), set(String.format(LINKED, "locuslink", 3)));
    // IL6 (3569) links to two species, so a LocusLink entry may carry several species links.
    assertEquals(Set.of("7124 9606", "3569 9606", "3569 10090"), set(String.format(SPECIES, "locuslink", 3)));
  }

  /**
   * The files are rewritten on each call, so every refused case in loadErrors reads only its own
   * pair. The trailing slash matters because the loaders take a directory prefix, as in
   * "samples/species/".
   */
  static String dir(Path tmp, String names, String array) throws Exception {
    Files.writeString(tmp.resolve("name.dat"), names);
    Files.writeString(tmp.resolve("array.dat"), array);
    return tmp + "/";
  }

  /**
   * Any Exception type is accepted; only the message has to contain the text, and the real message
   * is shown when it does not.
   */
  static void refused(String message, Executable load) {
    Exception e = assertThrows(Exception.class, load::run);
    assertTrue(e.getMessage().contains(message), e.getMessage());
  }

  /**
   * Lets the lambdas throw checked exceptions; refused adapts it to JUnit through the method
   * reference load::run.
   */
  interface Executable {
    void run() throws Exception;
  }

  @Test
  void loadErrors(@TempDir Path tmp) throws Exception {
    // Only the constructor runs, with no store() call, so these faults must be found while the
    // files are read. Here the iid 1 appears twice in name.dat.
    refused("is duplicated", () -> new LoadGeneBank(dir(tmp, "1 a\n1 b\n", ""), managers));
    refused("is wrong\n", () -> new LoadGeneBank(dir(tmp, "1a\n", ""), managers));
    // Two array.dat lines give one key (9606 here, P1 and 7 below) two different preferred name
    // iids, 1 and 2.
    refused("two preferred names", () -> new LoadSpecies(dir(tmp, "1 a\n2 b\n", "1 9606 1\n2 9606 2\n"), managers));
    refused("two preferred names", () -> new LoadSwissProt(dir(tmp, "1 a\n2 b\n", "1 P1 1 9606\n2 P1 2 9606\n"), managers));
    refused("two preferred names", () -> new LoadLocusLink(dir(tmp, "1 a\n2 b\n", "1 7 1\n2 7 2\n"), managers));
    // A SwissProt array line needs four fields and this one has three. The LocusLink line has a
    // non-numeric accession, and the species line has only one field.
    refused("wrong array.dat line", () -> new LoadSwissProt(dir(tmp, "1 a\n", "1 P1 1\n"), managers));
    refused("wrong array.dat line", () -> new LoadLocusLink(dir(tmp, "1 a\n", "1 P1 1\n"), managers));
    refused("wrong array.dat line", () -> new LoadSpecies(dir(tmp, "1 a\n", "1\n"), managers));
    // The array line refers to iid 2, which name.dat never defines.
    refused("unknown name (iid: 2)", () -> new LoadSwissProt(dir(tmp, "1 a\n", "2 P1 1 9606\n"), managers));
  }
}
