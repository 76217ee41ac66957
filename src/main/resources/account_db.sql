-- The database of Account Organizer: load it as the server's root user (mariadb < account_db.sql).
CREATE DATABASE IF NOT EXISTS account_db;
CREATE USER IF NOT EXISTS 'DB_USER'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON account_db.* TO 'DB_USER'@'localhost';
USE account_db;

-- the columns are read by their place: keep their order
CREATE TABLE IF NOT EXISTS Users (
	userID INT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(30) NOT NULL,
	password CHAR(32) NOT NULL,
	question VARCHAR(255) NOT NULL,
	answer VARCHAR(255) NOT NULL,
	ip VARCHAR(45),
	marker CHAR(32)
);

-- a root folder is its own parent
CREATE TABLE IF NOT EXISTS Folders (
	folderid INT AUTO_INCREMENT PRIMARY KEY,
	parentid INT NOT NULL,
	userid INT NOT NULL,
	Name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS Accounts (
	accountid INT AUTO_INCREMENT PRIMARY KEY,
	userid INT NOT NULL,
	folderid INT NOT NULL,
	Name VARCHAR(255) NOT NULL,
	url VARCHAR(2048),
	comments TEXT,
	username VARCHAR(255),
	password VARCHAR(255)
);
