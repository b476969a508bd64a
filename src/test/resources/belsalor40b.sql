-- A second schema, whose TNF has another synonym
DROP DATABASE IF EXISTS belsalor40b;
CREATE DATABASE belsalor40b;
CREATE TABLE belsalor40b.substance LIKE belsalor40a.substance;
CREATE TABLE belsalor40b.names LIKE belsalor40a.names;
CREATE TABLE belsalor40b.namelink LIKE belsalor40a.namelink;
INSERT INTO belsalor40b.names VALUES (1, 'TNF'), (7, 'cachectin');
INSERT INTO belsalor40b.namelink VALUES (1, 3, 1), (7, 3, 1);
