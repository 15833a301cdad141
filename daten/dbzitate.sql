-- Schema der Zitate-Datenbank dbzitate.s3db
-- sqlite3 ~/documents/dbzitate.s3db < daten/dbzitate.sql

CREATE TABLE tbzitate (
    ID             INTEGER PRIMARY KEY AUTOINCREMENT,
    kategorie      INTEGER,
    nummer         INTEGER,
    spruch         TEXT,
    letzterzugriff TIMESTAMP
);

-- kurzspruch: gekürzter Spruch für die Spalte Spruch der Tabelle
CREATE VIEW vwzitate AS
    SELECT ID, kategorie, nummer, spruch, substr(spruch, 1, 100) AS kurzspruch, letzterzugriff
    FROM tbzitate;
