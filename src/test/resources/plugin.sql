USE belsalor40a;
-- actions of this year, last year and five years back, for the edge colours
INSERT INTO action_ex1 VALUES
  (15, 2, 3, 4, 1, 1, 1, CURDATE()),
  (16, 2, 3, 4, 1, 1, 1, DATE_SUB(CURDATE(), INTERVAL 1 YEAR)),
  (17, 2, 3, 4, 1, 1, 1, DATE_SUB(CURDATE(), INTERVAL 5 YEAR));
