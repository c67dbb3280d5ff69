-- The table behind com.evvavo.storage.mysql.StringStoreClient; several stores share it.
CREATE TABLE IF NOT EXISTS content (
	id VARCHAR(255) NOT NULL,
	store VARCHAR(255) NOT NULL,
	content LONGBLOB,
	PRIMARY KEY (store, id)
);
