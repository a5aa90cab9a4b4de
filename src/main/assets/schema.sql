CREATE TABLE song (
    code TEXT PRIMARY KEY,
    name TEXT NOT NULL,
    author TEXT,
    lyric TEXT,
    international INTEGER NOT NULL
);
CREATE TABLE favorite (
    code TEXT PRIMARY KEY REFERENCES song (code)
);
