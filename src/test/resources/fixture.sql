USE belsalor40a;
INSERT INTO substance VALUES
  (1, 'TNF', 'protein', NULL, 1, NULL),
  (2, 'IL6', 'protein', NULL, 3, NULL),
  (3, 'aspirin', 'drug', NULL, NULL, NULL),
  (4, 'TNF receptor', 'protein', NULL, 1, NULL),
  (5, 'glucose', 'small molecule', NULL, NULL, NULL);
INSERT INTO action_type VALUES (1, 'regulation'), (2, 'activation'), (3, 'inhibition'), (4, 'binding');
INSERT INTO action_type_dag VALUES (1, 2), (1, 3);
INSERT INTO action_type_dag_trc VALUES (1, 1), (2, 2), (3, 3), (4, 4), (1, 2), (1, 3);
INSERT INTO action_ex1 VALUES
  (10, 1, 2, 2, 30, 12, 5, '2001-02-01'),
  (11, 3, 1, 3, 25, 11, 4, '1999-06-15'),
  (12, 1, 4, 4, 21, 20, 3, '2005-03-10'),
  (13, 5, 1, 2, 5, 2, 1, '2010-01-01'),
  (14, 1, 5, 3, 20, 10, 1, '2001-01-31');
INSERT INTO names VALUES (1, 'TNF'), (2, 'TNFA'), (3, 'IL6'), (4, 'TNF-alpha');
INSERT INTO locuslink VALUES (1, 7124, 1), (2, 3569, 3);
INSERT INTO namelink VALUES (1, 3, 1), (2, 3, 1), (3, 3, 2), (4, 2, 1);
