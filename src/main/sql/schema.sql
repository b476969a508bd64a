-- simpledb schema for MariaDB, standing in for the Oracle server. Re-runnable: drops and creates
-- database belsalor40a. Load it with: mariadb -h 127.0.0.1 -u root < src/main/sql/schema.sql
DROP DATABASE IF EXISTS belsalor40a;
-- A binary collation that keeps case and trailing spaces, as the Oracle server compares text.
CREATE DATABASE belsalor40a CHARACTER SET utf8mb4 COLLATE utf8mb4_nopad_bin;
USE belsalor40a;

CREATE TABLE names (
  nameid INT PRIMARY KEY,
  name VARCHAR(150)
);

-- dbid: 1 species, 2 swissprot, 3 locuslink, 4 genebank; oid is the row in that table.
CREATE TABLE namelink (
  nameid INT,
  dbid INT,
  oid INT
);

CREATE TABLE species (
  oid INT PRIMARY KEY,
  ncbi_id INT,
  preferredname INT
);

CREATE TABLE specieslink (
  speciesid INT,
  dbid INT,
  oid INT
);

CREATE TABLE swissprot (
  oid INT PRIMARY KEY,
  accessionnumber VARCHAR(40),
  preferredname INT
);

CREATE TABLE locuslink (
  oid INT PRIMARY KEY,
  accessionnumber INT,
  preferredname INT
);

CREATE TABLE substance (
  substanceid INT PRIMARY KEY,
  name VARCHAR(150),
  type VARCHAR(50),
  substancep FLOAT,
  targetname INT,
  targetnamep FLOAT
);

CREATE TABLE action_type (
  id INT PRIMARY KEY,
  name VARCHAR(150)
);

CREATE TABLE action_type_dag (
  parent INT,
  child INT
);

-- Every ancestor of a type, the type itself included.
CREATE TABLE action_type_dag_trc (
  parent INT,
  child INT
);

CREATE TABLE action (
  actionid INT PRIMARY KEY,
  result INT,
  upstream INT,
  downstream INT
);

CREATE TABLE article (
  articleid INT PRIMARY KEY,
  journal VARCHAR(150),
  volume VARCHAR(20),
  issue VARCHAR(20),
  page VARCHAR(20)
);

CREATE TABLE actioninstance (
  actionid INT,
  articleid INT,
  sentencenumber INT,
  negative CHAR(1),
  run INT
);

-- The action relation that RelationalDatabase reads; result is the action_type id.
CREATE TABLE action_ex1 (
  actionid INT PRIMARY KEY,
  upstream INT,
  downstream INT,
  result INT,
  instance_count INT,
  article_count INT,
  journal_count INT,
  age DATE
);

-- The same relation with result as the action type's name.
CREATE VIEW action_ex AS
  SELECT e.actionid, e.upstream, e.downstream, t.name AS result, e.instance_count,
         e.article_count, e.journal_count, e.age
  FROM action_ex1 e JOIN action_type t ON t.id = e.result;

-- Oracle's to_date for the one format the code uses, 'fmDD MM YYYY' (no leading zeros).
CREATE FUNCTION to_date(txt VARCHAR(40), fmt VARCHAR(40)) RETURNS DATE DETERMINISTIC
  RETURN STR_TO_DATE(txt, '%e %c %Y');
